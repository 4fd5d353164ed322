package unnamed;

import com.sseeds.davinci.GameMIDlet;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class PolygonGame extends Canvas {
    private boolean running;
    public long now;
    private long startTime;
    public int state;
    private InputQueue input;
    private GameRenderer scene;
    private GameMIDlet midlet;

    public Random random;
    public int softKeyLeft = -1;
    public int softKeyRight = -1;
    public int softKeyCenter = -1;
    public String[] texts;
    public String[] menuItems;
    public boolean soundOn = true;
    public int mainMusicId;
    public int codesMusicId;
    public int phase;
    public long phaseStart;
    public long startMark;
    public long elapsed;
    public int startScore;
    public int level;
    public int timeBonus;
    private int edgeStart = 0;
    private int edgeEnd = 0;
    public int penX;
    public int penY;
    public int[] pathX;
    public int[] pathY;
    public int pathLen;
    public boolean atStart;
    public int lives;
    public int lastDir;
    private int dx;
    private int dy;
    public boolean drawing;
    public boolean pathPaused;
    public int[] polyX;
    public int[] polyY;
    public int polyLen;
    public int[] segX;
    public int[] segY;
    public int[] segW;
    public int[] segH;
    public int segCount = 0;
    public int covered;
    public int totalArea;
    public int percentGained;
    public int textX;
    public int textY;
    public String percentText;
    private long textEnd;
    public int enemyCount;
    public Enemy[] enemies;
    private long itemUntil = 0L;
    private long nextItemAt;
    public int itemX;
    public int itemY;
    public int itemType;
    public boolean itemShown;
    private long timerMark = 0L;
    public int menuIndex = 0;
    public int menuCount;
    public int scroll = 0;
    private String version;
    private boolean downPending = false;
    private boolean upPending = false;
    public final String[] picNames = new String[]{"suaniere.png", null, null, null, "sion.png", null, null, null, null, "vitu.png", null, "image1.png", "virgin.png", null, "image1.png", null, null, null, null, "virgin.png", null, null,
                                                  "constantino.png", null, null, null, "templa.png", null, null, null};
    public final String[] picTitles = new String[]{"JACQUES SAUNIERE", null, null, null, "SEAL OF THE PRIORY OF SION", null, null, null, null, "VITRUVIAN MAN", null, "THE LAST SUPPER", "THE VIRGIN OF THE ROCKS",
                                                   null, "THE LAST SUPPER", null, null, null, null, "THE VIRGIN OF THE ROCKS", null, null, "EFFIGY OF CONSTANTINE", null, null, null, "TEMPLARS CROSS", null, null, null};
    public short[][] textLayout;
    public int score;
    public TextPager helpPager;
    public TextPager aboutPager;
    public TextPager optionPager;
    public TextPager codePager;
    public SoundPlayer soundPlayer;
    private boolean pagersUnwrapped = false;
    public static String[] menuLabels = new String[]{"1", "2", "3", "4", "5", "6"};
    public int pagerSpacing = 2;
    public int pageAction = 0;
    private static boolean pausedMainMusic, pausedCodesMusic;

    public PolygonGame(GameMIDlet midlet) {
        super();
        setFullScreenMode(true);
        this.midlet = midlet;
        this.scene = new GameRenderer(this);
        this.input = new InputQueue();
        this.random = new Random(System.currentTimeMillis());
        this.soundPlayer = new SoundPlayer();
        this.pathX = new int[50];
        this.pathY = new int[50];
        this.polyX = new int[300];
        this.polyY = new int[300];
        this.segX = new int[50];
        this.segY = new int[50];
        this.segW = new int[50];
        this.segH = new int[50];
        this.scene.loadAsset(11);
        this.scene.loadAsset(10);
        this.timerMark = System.currentTimeMillis() + 3000L;
        this.state = 0;
        version = midlet.getAppProperty("MIDlet-Version");
    }

    private void startLevel(int level) {
        this.penX = 120;
        this.penY = 311;
        this.atStart = true;
        this.pathPaused = true;
        this.drawing = false;
        this.pathLen = 0;
        this.polyLen = 0;
        this.initPolygon();
        this.totalArea = this.polygonArea(this.polyX, this.polyY, this.polyLen);
        this.covered = 0;
        this.segCount = 0;
        this.nextItemAt = this.now + 20000L;
        this.timeBonus = 0;
        this.startMark = this.now;
        this.startScore = this.score;
        this.spawnEnemies(level);
        this.scene.drawLosaFrame();
        this.scene.needsTopBarRedraw = true;
        this.scene.needsHudRedraw = true;
    }

    private void spawnEnemies(int count) {
        this.enemyCount = count;
        this.enemies = new Enemy[this.enemyCount];

        for(int i = 0; i < this.enemyCount; ++i) {
            int x = 23 + this.randomInt(194);
            int y = 49 + this.randomInt(242);
            int dir = this.randomInt(4);
            this.enemies[i] = new Enemy(x, y, dir, 0);
        }
    }

    private void initPolygon() {
        this.polyX[0] = 9;
        this.polyY[0] = 29;
        this.polyX[1] = 231;
        this.polyY[1] = 29;
        this.polyX[2] = 231;
        this.polyY[2] = 311;
        this.polyX[3] = 9;
        this.polyY[3] = 311;
        this.polyLen = 4;
    }

    private int randomInt(int max) {
        return Math.abs(this.random.nextInt() % max);
    }

    private static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
    }

    /** The array while index need fits in it, else a copy twice as long. */
    private static int[] withRoom(int[] array, int need) {
        if (need < array.length) {
            return array;
        }
        int[] grown = new int[need * 2];
        System.arraycopy(array, 0, grown, 0, array.length);
        return grown;
    }

    private boolean pointOnOutline(int x, int y, int[] polyX, int[] polyY, int count) {
        for(int i = 0; i < count - 1; ++i) {
            if (pointOnSegment(x, y, polyX[i], polyY[i], polyX[i + 1], polyY[i + 1])) {
                return true;
            }
        }

        return false;
    }

    private static boolean pointOnSegment(int x, int y, int x1, int y1, int x2, int y2) {
        boolean flag = false;
        if (x1 <= x2 && y1 <= y2 && x >= x1 && x <= x2 && y >= y1 && y <= y2) {
            flag = true;
        }

        if (x1 <= x2 && y1 > y2 && x >= x1 && x <= x2 && y >= y2 && y <= y1) {
            flag = true;
        }

        if (x1 > x2 && y1 <= y2 && x >= x2 && x <= x1 && y >= y1 && y <= y2) {
            flag = true;
        }

        if (x1 > x2 && y1 > y2 && x >= x2 && x <= x1 && y >= y2 && y <= y1) {
            flag = true;
        }

        return flag;
    }

    private static int nextIndex(int index, int count) {
        ++index;
        if (index == count) {
            index = 0;
        }

        return index;
    }

    private static int prevIndex(int index, int count) {
        --index;
        if (index < 0) {
            index = count - 1;
        }

        return index;
    }

    private boolean findEdge(int x, int y) {
        for(int i = 0; i < this.polyLen; ++i) {
            int j = nextIndex(i, this.polyLen);
            if (pointOnSegment(x, y, this.polyX[i], this.polyY[i], this.polyX[j], this.polyY[j])) {
                this.edgeStart = i;
                this.edgeEnd = j;
                return true;
            }
        }

        return false;
    }

    // Returns 'v' on a vertex, 'e' on the outline, 'i' inside and 'o' outside the polygon.
    private static char classifyPoint(int x, int y, int[] polyX, int[] polyY, int count) {
        int hitCountA = 0;
        int hitCountB = 0;
        int j = 0;

        for(int i = 0; i < count; ++i) {
            ++j;
            if (j == count) {
                j = 0;
            }

            if (polyX[i] == x && polyY[i] == y) {
                return 'v';
            }

            boolean flagA = polyY[i] > y != polyY[j] > y;
            boolean flagB = polyY[i] < y != polyY[j] < y;
            if (flagA || flagB) {
                int crossX = y * ((polyX[i] - polyX[j] << 8) / (polyY[i] - polyY[j])) - polyY[i] * ((polyX[i] - polyX[j] << 8) / (polyY[i] - polyY[j])) + (polyX[i] << 8);
                if (flagA && crossX > x << 8) {
                    ++hitCountA;
                }

                if (flagB && crossX < x << 8) {
                    ++hitCountB;
                }
            }
        }

        return hitCountA % 2 != hitCountB % 2 ? 'e' : (hitCountA % 2 != 1 ? 'o' : 'i');
    }

    private static boolean sharesEndpoint(int px, int py, int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
        boolean flag = false;
        boolean aHit = false;
        boolean bHit = false;
        if (x1 == x3 && y1 == y3) {
            flag = true;
            aHit = true;
        }

        if (x1 == x4 && y1 == y4) {
            flag = true;
            aHit = true;
        }

        if (x2 == x3 && y2 == y3) {
            flag = true;
            bHit = true;
        }

        if (x2 == x4 && y2 == y4) {
            flag = true;
            bHit = true;
        }

        if (flag) {
            flag = false;
            if (aHit && px == x1 && py == y1) {
                flag = true;
            }

            if (bHit && px == x3 && py == y3) {
                flag = true;
            }
        }

        return flag;
    }

    private int polygonArea(int[] x, int[] y, int count) {
        int area = 0;

        for(int i = 0; i < count; ++i) {
            int j = nextIndex(i, count);
            int k = prevIndex(i, count);
            area += x[i] * (y[j] - y[k]);
        }

        return Math.abs(area) >> 1;
    }

    private static int directionOf(int px, int py, int ex1, int ey1, int ex2) {
        if (ex1 == ex2) {
            return px > ex1 ? 2 : 0;
        } else {
            return py > ey1 ? 3 : 1;
        }
    }

    private void setupMenu() {
        this.menuItems = new String[]{
                this.texts[1],
                this.texts[2],
                this.texts[83] + (this.soundOn ? this.texts[84] : this.texts[85]),
                this.texts[77],
                this.texts[78],
                this.texts[67]
        };
        menuLabels = new String[]{"\u5bc6 \u7801 \u7b80 \u4ecb", "\u5f00 \u59cb \u6e38 \u620f",
                this.soundOn ? "\u58f0 \u97f3 \u5f00 \u542f" : "\u58f0 \u97f3 \u5173 \u95ed",
                "\u6e38 \u620f \u5e2e \u52a9", "\u6e38 \u620f \u5173 \u4e8e", "\u9000 \u51fa \u6e38 \u620f"};
        this.menuCount = this.menuItems.length;
    }

    private static boolean segmentOverlaps(int rx, int ry, int rw, int rh, int ax, int ay, int bx, int by) {
        if (ax == bx) {
            if (ay > by) {
                int t = ay;
                ay = by;
                by = t;
            }

            if (ax < rx) {
                return false;
            } else if (ax > rx && ax - rx <= rw) {
                if (ay - ry >= 0 && ay - ry <= rh) {
                    return true;
                } else if (by - ry >= 0 && by - ry <= rh) {
                    return true;
                } else {
                    return ay <= ry && by >= ry;
                }
            } else {
                return false;
            }
        } else if (ay == by) {
            if (ax > bx) {
                int t = ax;
                ax = bx;
                bx = t;
            }

            if (ay < ry) {
                return false;
            } else if (ay > ry && ay - ry <= rh) {
                if (ax - rx >= 0 && ax - rx <= rw) {
                    return true;
                } else if (bx - rx >= 0 && bx - rx <= rw) {
                    return true;
                } else {
                    return ax <= rx && bx >= rx;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private static int edgeOrientation(int x1, int y1, int x2, int y2) {
        if (x1 == x2) {
            return 1;
        } else {
            return y1 == y2 ? 0 : 2;
        }
    }

    private void closeTrail() {
        this.pathX = withRoom(this.pathX, this.pathLen);
        this.pathY = withRoom(this.pathY, this.pathLen);
        this.pathX[this.pathLen] = this.penX;
        this.pathY[this.pathLen] = this.penY;
        ++this.pathLen;
        this.cutPolygon();
        this.showPercent();
        this.checkEnemyHits();
        this.checkItemHit();
        this.dx = 0;
        this.dy = 0;
        this.atStart = true;
        this.pathPaused = true;
        this.drawing = false;
        this.pathLen = 0;
    }

    private void loseLife() {
        this.pathLen = 0;
        this.drawing = false;
        this.atStart = true;
        this.pathPaused = true;
        this.lastDir = 0;
        --this.lives;
        this.scene.needsTopBarRedraw = true;
        this.scene.needsHudRedraw = true;
        this.phaseStart = this.now;
        this.phase = 1;
    }

    private void cutPolygon() {
        int hitA = 0;
        int hitB = 0;
        int lenA = 0;
        int lenB = 0;
        int[] fullX = new int[this.pathLen + this.polyLen];
        int[] fullY = new int[this.pathLen + this.polyLen];
        int[] altX = new int[this.pathLen + this.polyLen];
        int[] altY = new int[this.pathLen + this.polyLen];

        int i;
        for(i = 0; i < this.polyLen; ++i) {
            int j = nextIndex(i, this.polyLen);
            if (pointOnSegment(this.penX, this.penY, this.polyX[i], this.polyY[i], this.polyX[j], this.polyY[j])) {
                hitA = i;
                hitB = j;
                break;
            }
        }

        i = hitA;
        int prev = prevIndex(hitA, this.polyLen);
        int anchorX = 0;
        int anchorY = 0;
        if (pointOnSegment(this.pathX[0], this.pathY[0], this.polyX[i], this.polyY[i], this.polyX[prev], this.polyY[prev])) {
            anchorX = this.pathX[0];
            anchorY = this.pathY[0];
        }

        if (pointOnSegment(this.pathX[this.pathLen - 1], this.pathY[this.pathLen - 1], this.polyX[i], this.polyY[i], this.polyX[prev], this.polyY[prev])) {
            anchorX = this.pathX[this.pathLen - 1];
            anchorY = this.pathY[this.pathLen - 1];
        }

        // walk backwards along the outline until the edge touched by the other trail end
        while(!pointOnSegment(this.pathX[0], this.pathY[0], this.polyX[i], this.polyY[i], this.polyX[prev], this.polyY[prev]) && !pointOnSegment(this.pathX[this.pathLen - 1], this.pathY[this.pathLen - 1], this.polyX[i], this.polyY[i], this.polyX[prev], this.polyY[prev])
                || sharesEndpoint(anchorX, anchorY, this.polyX[i], this.polyY[i], this.polyX[prev], this.polyY[prev], this.polyX[hitA], this.polyY[hitA], this.polyX[hitB], this.polyY[hitB])) {
            anchorY = 9999;
            anchorX = 9999;
            fullX[lenA] = this.polyX[i];
            fullY[lenA] = this.polyY[i];
            ++lenA;
            i = prevIndex(i, this.polyLen);
            prev = prevIndex(prev, this.polyLen);
        }

        fullX[lenA] = this.polyX[i];
        fullY[lenA] = this.polyY[i];
        ++lenA;
        if (pointOnSegment(this.pathX[0], this.pathY[0], this.polyX[i], this.polyY[i], this.polyX[prev], this.polyY[prev]) && pointOnSegment(this.pathX[this.pathLen - 1], this.pathY[this.pathLen - 1], this.polyX[i], this.polyY[i], this.polyX[prev], this.polyY[prev])) {
            if (Math.abs(this.polyX[i] - this.pathX[0]) + Math.abs(this.polyY[i] - this.pathY[0]) <= Math.abs(this.polyX[i] - this.pathX[this.pathLen - 1]) + Math.abs(this.polyY[i] - this.pathY[this.pathLen - 1])) {
                for(int j = 0; j < this.pathLen; ++j) {
                    fullX[lenA] = this.pathX[j];
                    fullY[lenA] = this.pathY[j];
                    ++lenA;
                }
            } else {
                for(int j = this.pathLen - 1; j >= 0; --j) {
                    fullX[lenA] = this.pathX[j];
                    fullY[lenA] = this.pathY[j];
                    ++lenA;
                }
            }
        } else if (pointOnSegment(this.pathX[0], this.pathY[0], this.polyX[i], this.polyY[i], this.polyX[prev], this.polyY[prev])) {
            for(int j = 0; j < this.pathLen; ++j) {
                fullX[lenA] = this.pathX[j];
                fullY[lenA] = this.pathY[j];
                ++lenA;
            }
        } else if (pointOnSegment(this.pathX[this.pathLen - 1], this.pathY[this.pathLen - 1], this.polyX[i], this.polyY[i], this.polyX[prev], this.polyY[prev])) {
            for(int j = this.pathLen - 1; j >= 0; --j) {
                fullX[lenA] = this.pathX[j];
                fullY[lenA] = this.pathY[j];
                ++lenA;
            }
        }

        boolean singleSeg = false;

        for(int j = 0; j < this.polyLen; ++j) {
            int k = nextIndex(j, this.polyLen);
            if (pointOnSegment(this.pathX[0], this.pathY[0], this.polyX[j], this.polyY[j], this.polyX[k], this.polyY[k]) && pointOnSegment(this.pathX[this.pathLen - 1], this.pathY[this.pathLen - 1], this.polyX[j], this.polyY[j], this.polyX[k], this.polyY[k])) {
                singleSeg = true;
                break;
            }
        }

        if (singleSeg) {
            for(i = 0; i < this.pathLen; ++i) {
                altX[i] = this.pathX[i];
                altY[i] = this.pathY[i];
            }

            lenB = this.pathLen;
        } else {
            i = nextIndex(hitA, this.polyLen);
            int j = nextIndex(i, this.polyLen);
            anchorX = 0;
            anchorY = 0;
            if (pointOnSegment(this.pathX[0], this.pathY[0], this.polyX[i], this.polyY[i], this.polyX[j], this.polyY[j])) {
                anchorX = this.pathX[0];
                anchorY = this.pathY[0];
            }

            if (pointOnSegment(this.pathX[this.pathLen - 1], this.pathY[this.pathLen - 1], this.polyX[i], this.polyY[i], this.polyX[j], this.polyY[j])) {
                anchorX = this.pathX[this.pathLen - 1];
                anchorY = this.pathY[this.pathLen - 1];
            }

            // walk forwards along the outline until the edge touched by the other trail end
            while(!pointOnSegment(this.pathX[0], this.pathY[0], this.polyX[i], this.polyY[i], this.polyX[j], this.polyY[j]) && !pointOnSegment(this.pathX[this.pathLen - 1], this.pathY[this.pathLen - 1], this.polyX[i], this.polyY[i], this.polyX[j], this.polyY[j])
                    || sharesEndpoint(anchorX, anchorY, this.polyX[i], this.polyY[i], this.polyX[j], this.polyY[j], this.polyX[hitA], this.polyY[hitA], this.polyX[hitB], this.polyY[hitB])) {
                anchorX = 9999;
                anchorY = 9999;
                altX[lenB] = this.polyX[i];
                altY[lenB] = this.polyY[i];
                ++lenB;
                i = nextIndex(i, this.polyLen);
                j = nextIndex(i, this.polyLen);
            }

            altX[lenB] = this.polyX[i];
            altY[lenB] = this.polyY[i];
            ++lenB;
            if (pointOnSegment(this.pathX[0], this.pathY[0], this.polyX[i], this.polyY[i], this.polyX[j], this.polyY[j]) && pointOnSegment(this.pathX[this.pathLen - 1], this.pathY[this.pathLen - 1], this.polyX[i], this.polyY[i], this.polyX[j], this.polyY[j])) {
                if (Math.abs(this.polyX[i] - this.pathX[0]) + Math.abs(this.polyY[i] - this.pathY[0]) <= Math.abs(this.polyX[i] - this.pathX[this.pathLen - 1]) + Math.abs(this.polyY[i] - this.pathY[this.pathLen - 1])) {
                    for(int k = 0; k < this.pathLen; ++k) {
                        altX[lenB] = this.pathX[k];
                        altY[lenB] = this.pathY[k];
                        ++lenB;
                    }
                } else {
                    for(int k = this.pathLen - 1; k >= 0; --k) {
                        altX[lenB] = this.pathX[k];
                        altY[lenB] = this.pathY[k];
                        ++lenB;
                    }
                }
            } else {
                if (pointOnSegment(this.pathX[0], this.pathY[0], this.polyX[i], this.polyY[i], this.polyX[j], this.polyY[j])) {
                    for(int k = 0; k < this.pathLen; ++k) {
                        altX[lenB] = this.pathX[k];
                        altY[lenB] = this.pathY[k];
                        ++lenB;
                    }
                }

                if (pointOnSegment(this.pathX[this.pathLen - 1], this.pathY[this.pathLen - 1], this.polyX[i], this.polyY[i], this.polyX[j], this.polyY[j])) {
                    for(int k = this.pathLen - 1; k >= 0; --k) {
                        altX[lenB] = this.pathX[k];
                        altY[lenB] = this.pathY[k];
                        ++lenB;
                    }
                }
            }
        }

        int areaA = this.polygonArea(fullX, fullY, lenA);
        int areaB = this.polygonArea(altX, altY, lenB);
        this.polyX = withRoom(this.polyX, fullX.length - 1);
        this.polyY = withRoom(this.polyY, fullY.length - 1);
        if (areaA >= areaB) {
            for(i = 0; i < lenA; ++i) {
                this.polyX[i] = fullX[i];
                this.polyY[i] = fullY[i];
            }

            this.polyLen = lenA;
            this.percentGained = areaB;
        } else {
            for(i = 0; i < lenB; ++i) {
                this.polyX[i] = altX[i];
                this.polyY[i] = altY[i];
            }

            this.polyLen = lenB;
            for(i = 0; i < lenA; ++i) {
                altX[i] = fullX[i];
                altY[i] = fullY[i];
            }

            lenB = lenA;
            this.percentGained = areaA;
        }

        this.buildSegments(altX, altY, lenB);
        this.scene.drawClipRects(this.segX, this.segY, this.segW, this.segH, this.segCount);
        this.buildSegments(this.polyX, this.polyY, this.polyLen);
        int oldPct = this.covered * 100 / this.totalArea;
        this.covered = this.totalArea - this.polygonArea(this.polyX, this.polyY, this.polyLen);
        this.percentGained = this.covered * 100 / this.totalArea - oldPct;
        this.score += 500 + 111 * this.percentGained;
        this.scene.needsTopBarRedraw = true;
        this.scene.needsHudRedraw = true;
    }

    private void buildSegments(int[] x, int[] y, int count) {
        this.segCount = 0;
        this.segX = withRoom(this.segX, count - 1);
        this.segY = withRoom(this.segY, count - 1);
        this.segW = withRoom(this.segW, count - 1);
        this.segH = withRoom(this.segH, count - 1);

        for(int i = 0; i < count; ++i) {
            int j = nextIndex(i, count);
            this.addSegment(i, j, x, y, count);
        }

    }

    private void addSegment(int i, int j, int[] px, int[] py, int count) {
        int ax = px[i];
        int ay = py[i];
        int bx = px[j];
        int by = py[j];
        boolean stop = false;
        boolean overlap = false;
        boolean atCorner = false;
        boolean moveLeft = false;
        boolean moveRight = false;
        boolean moveUp = false;
        boolean moveDown = false;


        boolean started;
        int minX;
        int maxX;
        if (ax <= bx) {
            minX = ax;
            maxX = bx;
        } else {
            minX = bx;
            maxX = ax;
        }

        int minY;
        int maxY;
        if (ay <= by) {
            minY = ay;
            maxY = by;
        } else {
            minY = by;
            maxY = ay;
        }

        int sx1 = minX;
        int sy1 = minY;
        int sx2 = maxX;
        int sy2 = maxY;
        int sx1Orig = minX;
        int sy1Orig = minY;
        started = true;
        if (sx1 == sx2) {
            if (sy2 - sy1 <= 1) {
                atCorner = true;
            }

            for(int k = 0; k < this.pathLen; ++k) {
                if (k != i && this.pathX[k] == sx1 + 1) {
                    atCorner = true;
                }

                if (k != i && this.pathX[k] == sx1 - 1) {
                    atCorner = true;
                }
            }

            int test = sx1 + 1;
            if (classifyPoint(test, sy1 + (sy2 - sy1 >> 1), px, py, count) != 'i') {
                test = sx1 - 1;
            }

            if (test > sx1) {
                moveRight = true;
            } else if (test < sx1) {
                moveLeft = true;
            }
        } else {
            if (sx2 - sx1 <= 1) {
                atCorner = true;
            }

            for(int k = 0; k < this.pathLen; ++k) {
                if (k != i && this.pathY[k] == sy1 + 1) {
                    atCorner = true;
                }

                if (k != i && this.pathY[k] == sy1 - 1) {
                    atCorner = true;
                }
            }

            int test = sx1 + (sx2 - sx1 >> 1);
            int testY = sy1 + 1;
            if (classifyPoint(test, testY, px, py, count) != 'i') {
                testY = sy1 - 1;
            }

            if (testY > sy1) {
                moveDown = true;
            } else if (testY < sy1) {
                moveUp = true;
            }
        }

        if (moveUp || moveDown) {
            ++sx1;
            --sx2;
            started = true;
        } else if (moveLeft || moveRight) {
            ++sy1;
            started = false;
        }

        // grow a strip from the edge into the polygon until it hits another edge
        while(true) {
            if (started) {
                if (!stop && !atCorner) {
                    for(int k = 0; k < count; ++k) {
                        int l = nextIndex(k, count);
                        int minX2;
                        int maxX2;
                        if (px[k] <= px[l]) {
                            minX2 = px[k];
                            maxX2 = px[l];
                        } else {
                            minX2 = px[l];
                            maxX2 = px[k];
                        }

                        int minY2;
                        int maxY2;
                        if (py[k] <= py[l]) {
                            minY2 = py[k];
                            maxY2 = py[l];
                        } else {
                            minY2 = py[l];
                            maxY2 = py[k];
                        }

                        if (k != i && (minX2 >= sx1 && minX2 <= sx2 || maxX2 >= sx1 && maxX2 <= sx2) && (minY2 >= sy1 && minY2 <= sy2 || maxY2 >= sy1 && maxY2 <= sy2)) {
                            stop = true;
                        }

                        if (k != i && (sx1 >= minX2 && sx1 <= maxX2 || sx2 >= minX2 && sx2 <= maxX2) && (sy1 >= minY2 && sy1 <= maxY2 || sy2 >= minY2 && sy2 <= maxY2)) {
                            stop = true;
                        }
                    }

                    if (!stop) {
                        if (moveUp) {
                            --sy1;
                            started = false;
                            continue;
                        }

                        if (moveDown) {
                            ++sy1;
                            ++sy2;
                            started = true;
                            continue;
                        }

                        if (moveRight) {
                            ++sx1;
                            ++sx2;
                            started = true;
                            continue;
                        }

                        if (moveLeft) {
                            --sx1;
                            --sx2;
                            started = true;
                            continue;
                        }

                        started = true;
                        continue;
                    }

                    started = true;
                    continue;
                }

                if (!atCorner) {
                    if (!moveRight && !moveDown) {
                        if (moveLeft) {
                            this.segX[this.segCount] = sx2;
                            this.segY[this.segCount] = sy1Orig;
                            this.segW[this.segCount] = sx1Orig - sx2 + 1;
                            this.segH[this.segCount] = sy2 - sy1Orig + 1;
                        } else if (moveUp) {
                            this.segX[this.segCount] = sx1Orig;
                            this.segY[this.segCount] = sy2;
                            this.segW[this.segCount] = sx2 - sx1Orig + 1;
                            this.segH[this.segCount] = sy1Orig - sy2 + 1;
                        } else if (moveDown) {
                            this.segX[this.segCount] = sx1Orig;
                            this.segY[this.segCount] = sy1Orig;
                            this.segW[this.segCount] = sx2 - sx1Orig + 1;
                            this.segH[this.segCount] = sy2 - sy1Orig + 1;
                        }
                    } else {
                        this.segX[this.segCount] = sx1Orig;
                        this.segY[this.segCount] = sy1Orig;
                        this.segW[this.segCount] = sx2 - sx1Orig + 1;
                        this.segH[this.segCount] = sy2 - sy1Orig + 1;
                    }
                }

                boolean duplicate = false;

                for(int k = 0; k < this.segCount - 1; ++k) {
                    if (this.segX[k] == this.segX[this.segCount] && this.segY[k] == this.segY[this.segCount] && this.segW[k] == this.segW[this.segCount] && this.segH[k] == this.segH[this.segCount]) {
                        duplicate = true;
                        break;
                    }
                }

                if (!duplicate && !atCorner) {
                    ++this.segCount;
                }

                return;
            }

            --sy2;
            started = true;
        }
    }

    private void showPercent() {
        if (this.percentGained > 0) {
            this.percentText = "+" + this.percentGained + "%";
            if (this.penX + 20 + this.scene.menuFont.charsWidth(this.percentText.toCharArray()) <= 231) {
                this.textX = this.penX + 20;
            } else {
                this.textX = this.penX - 20 - this.scene.menuFont.charsWidth(this.percentText.toCharArray());
            }

            this.textY = this.penY - 20;
            this.textEnd = this.now + 2000L;
            this.scene.showMessage = true;
        }
    }

    private void showMainMenu() {
        this.setLoading(true);
        this.scene.requestRepaint();
        this.scene.requestRepaint();
        this.scene.requestRepaint();
        this.scene.requestRepaint();
        this.scene.requestRepaint();
        this.scene.requestRepaint();
        this.scene.requestRepaint();
        this.scene.requestRepaint();
        this.scene.requestRepaint();
        this.scene.requestRepaint();
        this.scene.requestRepaint();
        this.scene.requestRepaint();
        this.scene.requestRepaint();
        this.scene.requestRepaint();
        this.scene.loadAsset(0);
        this.setupMenu();
        this.setLoading(false);
        if (this.soundOn) {
            this.soundPlayer.play(this.mainMusicId);
        }

        this.softKeyLeft = 3;
        this.softKeyRight = 4;
        this.softKeyCenter = -1;
        this.menuIndex = 1;
        this.state = 2;
    }

    private void handleInput() {
        while(this.input.hasEvents) {
            char action = this.input.next();
            switch (this.state) {
                case 6:
                    if (action == '\u0001' && this.input.kind == 0) {
                        this.state = 16;
                    } else if (this.phase == 0) {
                        this.handleKey(action, this.input.kind);
                    }
                    break;
            }
        }

    }

    private void handleKey(char key, int kind) {
        int newDir = 0;
        int oldDx = this.dx;
        int oldDy = this.dy;

        if (kind == 0) {
            switch (key) {
                case 2:
                case '5':
                    if (this.atStart) {
                        this.pathPaused = !this.pathPaused;
                    }
                    break;
                case 3:
                case '4':
                    newDir = 0;
                    this.dx = -1;
                    this.dy = 0;
                    break;
                case 4:
                case '6':
                    newDir = 2;
                    this.dx = 1;
                    this.dy = 0;
                    break;
                case 5:
                case '2':
                    newDir = 1;
                    this.dx = 0;
                    this.dy = -1;
                    break;
                case 6:
                case '8':
                    newDir = 3;
                    this.dx = 0;
                    this.dy = 1;
            }
        }

        if (key == 3 || key == 4 || key == 5 || key == 6 || key == '4' || key == '6' || key == '8' || key == '2') {
            if (this.findEdge(this.penX + this.dx, this.penY + this.dy)) {
                if (this.atStart) {
                    this.atStart = true;
                    if (kind == 0) {
                        this.lastDir = newDir;
                    }

                    this.drawing = kind == 0;
                } else {
                    this.drawing = false;
                    this.pathPaused = true;
                    this.closeTrail();
                }
            } else if (kind == 0 && classifyPoint(this.penX + this.dx, this.penY + this.dy, this.polyX, this.polyY, this.polyLen) == 'i') {
                if (Math.abs(newDir - this.lastDir) == 2 && this.pathLen > 0) {
                    // turning straight back onto the trail is ignored
                    this.dx = oldDx;
                    this.dy = oldDy;
                } else if (!this.pathPaused && (newDir != this.lastDir || this.atStart || this.pathLen == 0)) {
                    this.atStart = false;
                    this.drawing = true;
                    this.lastDir = newDir;
                    this.pathX = withRoom(this.pathX, this.pathLen);
                    this.pathY = withRoom(this.pathY, this.pathLen);
                    this.pathX[this.pathLen] = this.penX;
                    this.pathY[this.pathLen] = this.penY;
                    ++this.pathLen;
                }
            }
        }

    }

    private void updatePlayer() {
        int i;
        switch (this.phase) {
            case 0:
                if (this.drawing) {
                    for(i = 0; i < 5; ++i) {
                        if (this.atStart) {
                            if (!this.findEdge(this.penX + this.dx, this.penY + this.dy)) {
                                this.drawing = false;
                                continue;
                            }
                            this.penX += this.dx;
                            this.penY += this.dy;
                        } else if (this.pointOnOutline(this.penX + this.dx, this.penY + this.dy, this.pathX, this.pathY, this.pathLen)) {
                            this.loseLife();
                        } else if (this.findEdge(this.penX, this.penY) && this.pathLen > 0 && (this.penX != this.pathX[0] || this.penY != this.pathY[0])) {
                            this.closeTrail();
                        } else {
                            this.penX += this.dx;
                            this.penY += this.dy;
                        }
                    }
                }
                break;
            case 1:
                if (this.now - this.phaseStart >= 1200L) {
                    this.scroll = 0;
                    this.phaseStart = this.now + 3000L;
                    this.phase = 2;
                }
                break;
            case 2:
                if (this.lives > 0) {
                    if (this.now >= this.phaseStart || this.penY <= 25) {
                        this.phase = 3;
                        return;
                    }

                    this.penY -= 2;
                    this.scroll += 15;
                } else {
                    this.penY -= 2;
                    this.scroll += 15;
                    if (this.penY <= -25) {
                        this.softKeyLeft = 3;
                        this.softKeyRight = -1;
                        this.scene.redrawPlayer();
                        this.scene.drawTileGrid();
                        this.state = 10;
                    }
                }
                break;
            case 3:
                if (Math.abs(this.penX - this.pathX[0]) <= 6 && Math.abs(this.penY - this.pathY[0]) <= 6) {
                    this.penX = this.pathX[0];
                    this.penY = this.pathY[0];
                    this.phase = 0;
                    return;
                }

                if (Math.abs(this.penX - this.pathX[0]) > 6) {
                    if (this.penX < this.pathX[0]) {
                        this.penX += 6;
                    } else if (this.penX > this.pathX[0]) {
                        this.penX += -6;
                    }
                }

                if (Math.abs(this.penY - this.pathY[0]) > 6) {
                    if (this.penY < this.pathY[0]) {
                        this.penY += 6;
                    } else if (this.penY > this.pathY[0]) {
                        this.penY += -6;
                    }
                }
        }

    }

    private void updateTextTimer() {
        if (this.now >= this.textEnd) {
            this.scene.showMessage = false;
        } else {
            --this.textY;
        }

    }

    private void moveEnemy(Enemy e) {
        int x = e.x;
        int y = e.y;
        int dir = e.dir;
        if (e.state == 0) {
            for(int i = 0; i < 4; ++i) {
                int dx2 = 0;
                int dy2 = 0;
                switch (dir) {
                    case 0:
                        dx2 = -1;
                        dy2 = -1;
                        break;
                    case 1:
                        dx2 = 1;
                        dy2 = -1;
                        break;
                    case 2:
                        dx2 = 1;
                        dy2 = 1;
                        break;
                    case 3:
                        dx2 = -1;
                        dy2 = 1;
                }

                if (this.findEdge(x + dx2, y + dy2)) {
                    // bounce off the outline edge that was hit
                    int orientation = edgeOrientation(this.polyX[this.edgeStart], this.polyY[this.edgeStart], this.polyX[this.edgeEnd], this.polyY[this.edgeEnd]);
                    int side = directionOf(x, y, this.polyX[this.edgeStart], this.polyY[this.edgeStart], this.polyX[this.edgeEnd]);
                    if (orientation == 0) {
                        if (side == 3) {
                            if (dir == 0) {
                                dir = prevIndex(dir, 4);
                            } else if (dir == 1) {
                                dir = nextIndex(dir, 4);
                            }
                        } else if (side == 1) {
                            if (dir == 3) {
                                dir = nextIndex(dir, 4);
                            } else if (dir == 2) {
                                dir = prevIndex(dir, 4);
                            }
                        }
                    } else if (side == 0) {
                        if (dir == 1) {
                            dir = prevIndex(dir, 4);
                        } else if (dir == 2) {
                            dir = nextIndex(dir, 4);
                        }
                    } else if (side == 2) {
                        if (dir == 3) {
                            dir = prevIndex(dir, 4);
                        } else if (dir == 0) {
                            dir = nextIndex(dir, 4);
                        }
                    }
                } else {
                    if (!this.atStart) {
                        for(int j = 0; j < this.pathLen; ++j) {
                            int ax = this.pathX[j];
                            int ay = this.pathY[j];
                            int bx;
                            int by;
                            if (j == this.pathLen - 1) {
                                bx = this.penX;
                                by = this.penY;
                            } else {
                                int j2 = nextIndex(j, this.pathLen);
                                bx = this.pathX[j2];
                                by = this.pathY[j2];
                            }

                            if (segmentOverlaps(x - 7, y - 10, 14, 20, ax, ay, bx, by)) {
                                this.loseLife();
                                break;
                            }
                        }
                    }

                    x += dx2;
                    y += dy2;
                }
            }

            e.x = x;
            e.y = y;
            e.dir = dir;
        } else if (e.state == 1) {
            if (this.now <= e.stateUntil) {
                e.dir = nextIndex(dir, 4);
            } else {
                e.state = 2;
                e.stateUntil = this.now + 750L;
            }
        } else if (e.state == 2 && this.now >= e.stateUntil) {
            e.dead = true;
        }
    }

    private void checkEnemyHits() {
        for(int i = 0; i < this.enemyCount; ++i) {
            Enemy e = this.enemies[i];
            if (e.state == 0 && classifyPoint(e.x, e.y, this.polyX, this.polyY, this.polyLen) != 'i') {
                e.stateUntil = this.now + 1000L;
                e.state = 1;
                this.score += 5000;
                this.scene.needsTopBarRedraw = true;
                this.scene.needsHudRedraw = true;
            }
        }

    }

    private void checkItemHit() {
        if (this.itemShown && classifyPoint(this.itemX, this.itemY, this.polyX, this.polyY, this.polyLen) != 'i') {
            this.itemShown = false;
            switch (this.itemType) {
                case 0:
                    ++this.lives;
                    this.scene.needsHudRedraw = true;
                    this.scene.needsTopBarRedraw = true;
                    break;
                case 1:
                    for(int i = 0; i < this.enemyCount; ++i) {
                        if (this.enemies[i].state == 0) {
                            Enemy e = this.enemies[i];
                            e.stateUntil = this.now + 1000L;
                            e.state = 1;
                            this.score += 5000;
                            this.scene.needsTopBarRedraw = true;
                            this.scene.needsHudRedraw = true;
                            break;
                        }
                    }
            }
        }

    }

    private void startNewGame() {
         this.setLoading(true);
         this.scene.loadAsset(3);
         this.scene.loadAsset(17);
         this.scene.loadAsset(4);
         this.scene.loadAsset(19);
         this.scene.loadAsset(18);
         this.scene.loadAsset(9);
         this.scene.loadAsset(7);
         this.scene.loadAsset(16);
         this.scene.loadAsset(6);
         this.scene.loadAsset(8);
         this.scene.loadAsset(20);
         this.scene.loadAsset(21);
         this.scene.loadAsset(23);
         this.level = 1;
         this.lives = 3;
         this.phase = 0;
         this.score = 0;
         this.softKeyLeft = -1;
         this.softKeyRight = 8;
         this.softKeyCenter = -1;
         this.startLevel(this.level);
         this.setLoading(false);
         this.soundPlayer.stop(this.mainMusicId);
         sleep(250);
         this.scene.needsTopBarRedraw = true;
         this.scene.needsHudRedraw = true;
         this.state = 6;
    }

    public final int aliveEnemyCount() {
        int alive = 0;
        for(int i = 0; i < this.enemyCount; ++i) {
            if (!this.enemies[i].dead) {
                ++alive;
            }
        }
        return alive;
    }

    // Switches to the loading screen; the next state change leaves it again.
    private void setLoading(boolean loading) {
        if (loading) {
            this.state = 20;
        }
    }

    private void updateEnemies() {
        for(int i = 0; i < this.enemyCount; ++i) {
            this.moveEnemy(this.enemies[i]);
        }

    }

    private void loadLanguage() {
        if (this.timerMark < this.now) {
            this.texts = SpritePack.split(SpritePack.load("/lang.dat"), 95);
            this.picTitles[0] = this.texts[88];
            this.picTitles[4] = this.texts[89];
            this.picTitles[9] = this.texts[90];
            this.picTitles[11] = this.texts[91];
            this.picTitles[12] = this.texts[92];
            this.picTitles[14] = this.texts[91];
            this.picTitles[19] = this.texts[92];
            this.picTitles[22] = this.texts[93];
            this.picTitles[26] = this.texts[94];

            // fill in the serial and version placeholders of the about text
            texts[80] = SpritePack.replace(texts[80], "$SRL$", "LQNS63002");
            texts[80] = SpritePack.replace(texts[80], "$VERSION$", version);

            setLoading(true);
            scene.requestRepaint();
            scene.loadAsset(13);
            scene.loadAsset(22);
            scene.loadAsset(12);
            mainMusicId = soundPlayer.load(scene.loader.openResource("mainMusic.mid"), 0);
            codesMusicId = soundPlayer.load(scene.loader.openResource("codesMusic.mid"), 0);
            softKeyLeft = 3;
            softKeyRight = 2;
            state = 15;
        }
    }

    private void handleExitConfirmKeys() {
        while(this.input.hasEvents) {
            char action = this.input.next();
            if (this.input.kind != 1) {
                switch (action) {
                    case 0:
                    case 2:
                    case '5':
                        this.showMainMenu();
                        break;
                    case 1:
                        this.state = 6;
                    default:
                }
            }
        }
    }

    private void handleQuitConfirmKeys() {
        while(this.input.hasEvents) {
            char action = this.input.next();
            if (this.input.kind != 1) {
                switch (action) {
                    case 0:
                    case 2:
                    case '5':
                        this.midlet.running = false;
                        this.running = false;
                        break;
                    case 1:
                        this.state = 2;
                    default:
                }
            }
        }

    }

    private void handleSoundKeys() {
        while(this.input.hasEvents) {
            char action = this.input.next();
            if (this.input.kind != 1) {
                switch (action) {
                    case 0:
                    case 2:
                    case '5':
                        this.soundOn = true;
                        this.finishSoundChoice();
                        break;
                    case 1:
                        this.soundOn = false;
                        this.finishSoundChoice();
                        break;
                }
            }
        }
    }

    private void finishSoundChoice() {
        if (this.soundOn) {
            this.soundPlayer.play(this.mainMusicId);
        }

        this.scene.showPressAnyKey = true;
        this.softKeyLeft = 3;
        this.softKeyRight = 4;
        this.timerMark = this.now + 500L;
        this.input.clear();
        this.state = 1;
    }

    private void updateScreen() {
        this.pageAction = -1000;
        switch (this.state) {
            case 2:
            case 11:
            case 12:
                if (!this.soundPlayer.isPlaying(this.mainMusicId) && this.soundOn) {
                    this.soundPlayer.play(this.mainMusicId);
                }
                break;
            case 3:
            case 4:
            case 5:
                if (!this.soundPlayer.isPlaying(this.codesMusicId) && this.soundOn) {
                    this.soundPlayer.play(this.codesMusicId);
                }
        }

        this.handleMenuInput();
        switch (this.state) {
            case 1:
                if (this.now < this.timerMark) {
                    return;
                }

                this.timerMark = this.now + 500L;
                this.scene.showPressAnyKey = !this.scene.showPressAnyKey;
                return;
            case 2:
                if (this.now < this.timerMark) {
                    return;
                }

                this.timerMark = this.now + 50L;
                this.scroll += 36;
                return;
            default:
                return;
            case 4:
                if (this.upPending) {
                    this.pageAction = Canvas.UP;
                    this.upPending = false;
                } else if (this.downPending) {
                    this.pageAction = Canvas.DOWN;
                    this.downPending = false;
                }

                this.codePager.navigate(0, this.pageAction, (byte)1);
                return;
            case 11:
                if (this.upPending) {
                    this.pageAction = Canvas.UP;
                    this.upPending = false;
                } else if (this.downPending) {
                    this.pageAction = Canvas.DOWN;
                    this.downPending = false;
                }

                this.helpPager.navigate(0, this.pageAction, (byte)1);
                return;
            case 12:
                if (this.upPending) {
                    this.pageAction = Canvas.UP;
                    this.upPending = false;
                } else if (this.downPending) {
                    this.pageAction = Canvas.DOWN;
                    this.downPending = false;
                }

                this.aboutPager.navigate(0, this.pageAction, (byte)1);
        }
    }

    private void handleEndKeys() {
        while(this.input.hasEvents) {
            char action = this.input.next();
            if (this.input.kind == 0) {
                switch (action) {
                    case 0:
                    case '5':
                        this.input.clear();
                        this.showMainMenu();
                        break;
                }
            }
        }

    }

    private void handleLevelKeys() {
        while(this.input.hasEvents) {
            char action = this.input.next();
            if (this.input.kind == 0) {
                switch (action) {
                    case 0:
                    case '5':
                        this.input.clear();
                        this.softKeyLeft = -1;
                        this.softKeyRight = 8;
                        this.startLevel(++this.level);
                        this.state = 6;
                        break;
                }
            }
        }

    }

    private void updateState() {
        switch (this.state) {
            case 0:
                this.loadLanguage();
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 11:
            case 12:
            case 13:
            case 14:
                this.updateScreen();
                break;
            case 6:
                this.updateGame();
                break;
            case 7:
                this.handleLevelKeys();
                break;
            case 10:
                this.handleEndKeys();
                break;
            case 15:
                this.handleSoundKeys();
                break;
            case 16:
                this.handleExitConfirmKeys();
                break;
            case 21:
                this.handleQuitConfirmKeys();
        }

    }

    private void updateGame() {
        this.handleInput();
        this.updatePlayer();
        this.updateTextTimer();
        this.updateEnemies();
        this.updateItem();
        if (this.covered * 100 / this.totalArea >= 80) {
            this.elapsed = this.now - this.startMark;
            if ((int)this.elapsed / 1000 < 15 * this.level) {
                this.timeBonus = (30 * this.level - (int)this.elapsed / 1000) * 250;
            }

            this.score += this.timeBonus;
            this.scene.redrawPlayer();
            this.scene.drawTileGrid();
            this.textEnd = this.now;
            this.softKeyLeft = 3;
            this.softKeyRight = -1;
            this.state = 7;
        }

    }

    private void handleMenuInput() {
        while(this.input.hasEvents) {
            char key = this.input.next();
            if (this.input.kind != 0) {
                this.upPending = false;
                this.downPending = false;
                continue;
            }

            if (this.state != 5) {
                switch (key) {
                    case 3:
                    case '4':
                        if (this.state != 12 && this.state != 11) {
                            --this.menuIndex;
                            if (this.menuIndex < 0) {
                                this.menuIndex = this.menuCount - 1;
                            }
                        }

                        if (this.state == 4) {
                            this.codePager = new TextPager(GameStrings.codeTexts[this.menuIndex], 200, GameStrings.fontHeight, 160 / GameStrings.fontHeight - this.pagerSpacing, GameStrings.font, this.pagersUnwrapped);
                        }
                        break;
                    case 4:
                    case '6':
                        if (this.state != 12 && this.state != 11) {
                            ++this.menuIndex;
                            if (this.menuIndex >= this.menuCount) {
                                this.menuIndex = 0;
                            }
                        }

                        if (this.state == 4) {
                            this.codePager = new TextPager(GameStrings.codeTexts[this.menuIndex], 200, GameStrings.fontHeight, 160 / GameStrings.fontHeight - this.pagerSpacing, GameStrings.font, this.pagersUnwrapped);
                        }
                        break;
                    case 5:
                    case '2':
                        if (this.state == 2) {
                            --this.menuIndex;
                            if (this.menuIndex < 0) {
                                this.menuIndex = this.menuCount - 1;
                            }
                        }

                        this.downPending = false;
                        this.upPending = true;
                        break;
                    case 6:
                    case '8':
                        if (this.state == 2) {
                            ++this.menuIndex;
                            if (this.menuIndex >= this.menuCount) {
                                this.menuIndex = 0;
                            }
                        }

                        this.downPending = true;
                        this.upPending = false;
                }
            }

            KEY:
            switch (key) {
                case 0:
                case 2:
                case '5':
                    if (this.state == 2) {
                        this.setLoading(true);
                        int item = this.menuIndex;
                        if (item == 0) {
                            this.setLoading(true);
                            this.scene.requestRepaint();
                            this.scene.loadAsset(2);
                            this.softKeyLeft = 3;
                            this.softKeyRight = 4;
                            this.softKeyCenter = -1;
                            this.optionPager = new TextPager(GameStrings.introText, 200, GameStrings.fontHeight, (320 - GameStrings.lineHeight * 2) / GameStrings.fontHeight + this.pagerSpacing, GameStrings.font, this.pagersUnwrapped);
                            this.state = 13;
                        } else if (item == 1) {
                            this.setLoading(true);
                            this.scene.requestRepaint();
                            this.scene.loadAsset(2);
                            this.softKeyLeft = 3;
                            this.softKeyRight = 4;
                            this.softKeyCenter = -1;
                            this.optionPager = new TextPager(GameStrings.howToPlayText, 200, GameStrings.fontHeight, (320 - GameStrings.lineHeight * 2) / GameStrings.fontHeight + this.pagerSpacing, GameStrings.font, this.pagersUnwrapped);
                            this.state = 14;
                        } else if (item == 2) {
                            this.soundOn = !this.soundOn;
                            if (this.soundOn && !this.soundPlayer.isPlaying(this.mainMusicId)) {
                                this.soundPlayer.play(this.mainMusicId);
                            } else if (!this.soundOn) {
                                this.soundPlayer.stop(this.mainMusicId);
                            }

                            this.setupMenu();
                            this.state = 2;
                        } else if (item == 3) {
                            this.scene.requestRepaint();
                            this.scene.loadAsset(2);
                            this.textLayout = this.scene.textFont.layoutText(this.texts[79].toCharArray(), 200);
                            this.softKeyLeft = -1;
                            this.softKeyRight = 4;
                            this.softKeyCenter = 11;
                            this.helpPager = new TextPager(GameStrings.helpText, 200, GameStrings.fontHeight, (320 - GameStrings.lineHeight * 2) / GameStrings.fontHeight, GameStrings.font, this.pagersUnwrapped);
                            this.helpPager.setStyle((byte)3, -1, -1, 0);
                            this.state = 11;
                        } else if (item == 4) {
                            this.scene.requestRepaint();
                            this.scene.loadAsset(2);
                            this.textLayout = this.scene.textFont.layoutText(this.texts[80].toCharArray(), 200);
                            this.softKeyLeft = -1;
                            this.softKeyRight = 4;
                            this.softKeyCenter = 11;
                            this.aboutPager = new TextPager(GameStrings.aboutText, 200, GameStrings.fontHeight, (320 - GameStrings.lineHeight * 2) / GameStrings.fontHeight, GameStrings.font, this.pagersUnwrapped);
                            this.aboutPager.setStyle((byte)3, -1, -1, 0);
                            this.state = 12;
                        } else {
                            this.state = 21;
                        }

                        this.setLoading(false);
                        break;
                    }

                    if (this.state == 3) {
                        this.setLoading(true);
                        this.scene.requestRepaint();
                        this.scene.loadAsset(2);
                        this.setLoading(false);
                        this.softKeyCenter = 9;
                        this.codePager = new TextPager(GameStrings.codeTexts[this.menuIndex], 200, GameStrings.fontHeight, 160 / GameStrings.fontHeight - this.pagerSpacing, GameStrings.font, this.pagersUnwrapped);
                        this.state = 4;
                        break;
                    }

                    if (this.state == 4) {
                        if (this.picNames[this.menuIndex] != null) {
                            this.setLoading(true);
                            this.scene.loadAsset(15);
                            this.setLoading(false);
                            this.softKeyLeft = -1;
                            this.softKeyCenter = -1;
                            this.softKeyRight = 4;
                            this.state = 5;
                        }
                        break;
                    }

                    if (this.state == 13) {
                        this.scene.loadAsset(1);
                        this.softKeyLeft = 3;
                        this.softKeyRight = 4;
                        this.softKeyCenter = 10;
                        this.menuIndex = 0;
                        this.menuCount = 30;
                        // page label, built but not used
                        new StringBuffer().append(this.texts[3]).append(" ").append(this.menuIndex + 1).append("/").append(this.menuCount).toString();
                        if (this.soundOn) {
                            this.soundPlayer.stop(this.mainMusicId);
                            sleep(250);
                            this.soundPlayer.play(this.codesMusicId);
                        }

                        this.state = 3;
                        break;
                    }

                    if (this.state == 14) {
                        this.scene.loadAsset(1);
                        this.startNewGame();
                    }
                    break;
                case 1:
                    switch (this.state) {
                        case 3:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                            int previousState = this.state;
                            this.setLoading(true);
                            this.scene.requestRepaint();
                            this.scene.requestRepaint();
                            this.scene.loadAsset(0);
                            this.setupMenu();
                            this.setLoading(false);
                            this.softKeyLeft = 3;
                            this.softKeyRight = 4;
                            this.softKeyCenter = -1;
                            if (previousState != 13 && previousState != 3) {
                                if (previousState == 14) {
                                    this.menuIndex = 1;
                                } else if (previousState == 11) {
                                    this.menuIndex = 3;
                                } else if (previousState == 12) {
                                    this.menuIndex = 4;
                                }
                            } else {
                                this.menuIndex = 0;
                            }

                            if (this.soundOn && previousState == 3) {
                                this.soundPlayer.stop(this.codesMusicId);
                                sleep(250);
                                this.soundPlayer.play(this.mainMusicId);
                            }

                            this.state = 2;
                            break KEY;
                        case 4:
                            this.setLoading(true);
                            this.scene.requestRepaint();
                            this.scene.loadAsset(1);
                            this.setLoading(false);
                            this.softKeyLeft = 3;
                            this.softKeyRight = 4;
                            this.softKeyCenter = 10;
                            this.state = 3;
                            break KEY;
                        case 5:
                            this.setLoading(true);
                            this.scene.requestRepaint();
                            this.setLoading(false);
                            this.softKeyLeft = 3;
                            this.softKeyRight = 4;
                            this.softKeyCenter = 9;
                            this.codePager = new TextPager(GameStrings.codeTexts[this.menuIndex], 200, GameStrings.fontHeight, 160 / GameStrings.fontHeight - this.pagerSpacing, GameStrings.font, this.pagersUnwrapped);
                            this.state = 4;
                        default:
                            break KEY;
                    }
                default:
            }

            switch (this.state) {
                case 1:
                    this.input.clear();
                    this.setLoading(true);
                    this.scene.requestRepaint();
                    this.scene.loadAsset(0);
                    this.setupMenu();
                    this.setLoading(false);
                    this.menuIndex = 0;
                    this.state = 2;
                    break;
                case 3:
                    new StringBuffer().append(this.texts[3]).append(" ").append(this.menuIndex + 1).append("/").append(this.menuCount).toString();
                    break;
                case 4:
                    if (this.picNames[this.menuIndex] != null) {
                        this.softKeyLeft = 7;
                    } else {
                        this.softKeyLeft = -1;
                    }

                    this.softKeyRight = 4;
                    new StringBuffer().append(this.texts[3]).append(" ").append(this.menuIndex + 1).append("/").append(this.menuCount).toString();
                    this.textLayout = this.scene.textFont.layoutText(this.texts[34 + this.menuIndex].toCharArray(), 200);
            }
        }

    }

    private void updateItem() {
        if (this.nextItemAt <= this.now) {
            int i = 0;

            do {
                this.itemX = 19 + this.randomInt(202);
                this.itemY = 39 + this.randomInt(262);

                ++i;
            } while(classifyPoint(this.itemX, this.itemY, this.polyX, this.polyY, this.polyLen) != 'i' && i < 10);

            if (i < 10) {
                this.itemType = this.randomInt(2);
                this.itemShown = true;
                this.itemUntil = this.now + 10000L;
                this.nextItemAt = this.now + 20000L + 10000L;
            } else {
                this.nextItemAt = this.now + 20000L;
            }
        } else if (this.itemShown && this.itemUntil <= this.now) {
            this.itemShown = false;
        }

    }

    public final void paint(Graphics g) {
        switch (this.state) {
            case 0:
                this.scene.drawLogoFade(g);
                break;
            case 1:
                this.scene.drawCover(g);
                break;
            case 2:
                this.scene.drawMenuBackground(g);
                this.scene.drawHud(g);
                break;
            case 3:
                this.scene.drawLevelPassword(g);
                this.scene.drawHud(g);
                break;
            case 4:
                this.scene.drawPasswordScreen(g);
                this.scene.drawHud(g);
                break;
            case 5:
                this.scene.drawPasswordHint(g);
                this.scene.drawHud(g);
                break;
            case 6:
                this.scene.drawGameScreen(g);
                break;
            case 7:
                this.scene.drawResultScreen(g);
                break;
            case 8:
            case 9:
            case 17:
            case 18:
            case 19:
            default:
                break;
            case 10:
                this.scene.drawEndScreen(g);
                break;
            case 11:
                this.scene.drawHelp(g);
                this.scene.drawHud(g);
                break;
            case 12:
                this.scene.drawAbout(g);
                this.scene.drawHud(g);
                break;
            case 13:
            case 14:
                this.scene.drawOptionText(g);
                this.scene.drawHud(g);
                break;
            case 15:
                this.scene.drawSoundPrompt(g);
                break;
            case 16:
                this.scene.drawExitConfirm(g);
                break;
            case 20:
                this.scene.drawLoading(g);
                break;
            case 21:
                this.scene.drawQuitConfirm(g);
        }

    }

    public final void gameLoop() {
        long tn, interval;
        this.running = true;

        while(this.running) {
            this.now = System.currentTimeMillis() - this.startTime;
            this.updateState();
            this.repaint();
            this.serviceRepaints();
            tn = System.currentTimeMillis() - this.startTime;
            interval = tn - this.now;
            if (interval < 50L) {
                sleep(50 - (int)interval);
            } else {
                sleep(5);
            }
        }

    }

    public final void hideNotify() {
        if (this.state == 6) {
            this.state = 16;
        }

        switch (this.state) {
            case 1:
            case 2:
            case 11:
            case 12:
            case 13:
            case 14:
                if (this.soundOn) {
                    this.soundPlayer.stop(this.mainMusicId);
                    this.soundOn = false;
                    pausedMainMusic = true;
                } else {
                    pausedMainMusic = false;
                }
                break;
            case 3:
            case 4:
            case 5:
                if (this.soundOn) {
                    this.soundOn = false;
                    this.soundPlayer.stop(this.codesMusicId);
                    pausedCodesMusic = true;
                } else {
                    pausedCodesMusic = false;
                }
        }

    }

    public final void showNotify() {
        switch (this.state) {
            case 1:
            case 2:
            case 11:
            case 12:
            case 13:
            case 14:
                if (pausedMainMusic) {
                    this.soundPlayer.play(this.mainMusicId);
                    this.soundOn = true;
                }
                break;
            case 3:
            case 4:
            case 5:
                if (pausedCodesMusic) {
                    this.soundPlayer.play(this.codesMusicId);
                    this.soundOn = true;
                }
        }

    }

    public final void pointerPressed(int x, int y) {
        int top;
        int bottom;
        switch (this.state) {
            default:
                if (x < 24 && y > this.getHeight() - 15 - 10) {
                    this.keyPressed(-6);
                }

                if (x > this.getWidth() - 14 - 10 && y > this.getHeight() - 15 - 10) {
                    this.keyPressed(-7);
                }
                break;
            case 16:
            case 21:
                top = 205;
                bottom = 220;
                if (x < 14 && y > top && y < bottom) {
                    this.keyPressed(-6);
                }

                if (x > this.getWidth() - 14 && y > top && y < bottom) {
                    this.keyPressed(-7);
                }
        }

    }

    public final void pointerReleased(int x, int y) {
        int top;
        int bottom;
        switch (this.state) {
            case 16:
            case 21:
                top = 205;
                bottom = 220;
                if (x < 14 && y > top && y < bottom) {
                    this.keyReleased(-6);
                }

                if (x > this.getWidth() - 14 && y > top && y < bottom) {
                    this.keyReleased(-7);
                }
                break;
            default:
                if (x < 14 && y > this.getHeight() - 15) {
                    this.keyReleased(-6);
                }

                if (x > this.getWidth() - 14 && y > this.getHeight() - 15) {
                    this.keyReleased(-7);
                }
        }

    }

    public final void keyPressed(int keyCode) {
        this.input.press(keyCode);
    }

    public final void keyReleased(int keyCode) {
        this.input.release(keyCode);
    }
}
