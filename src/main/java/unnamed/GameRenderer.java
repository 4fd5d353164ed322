/*
 * Draws every game screen onto a caller-supplied Graphics, reading its state from the PolygonGame
 * fields and PolygonGame's repaint hooks. Images and fonts are fetched by integer group through
 * loadAsset, which loads each group once and then forces a synchronous repaint. The static parts
 * of the playing field (floor, border, top bar, lives, progress and level info) are drawn into a
 * 240x320 off-screen buffer. drawGameScreen copies that buffer and then overlays the moving parts.
 * Group 3, which creates the buffer and its Graphics, must be loaded before any buffer drawing.
 * The fonts (groups 9 and 10) must be loaded before any text is drawn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws every screen of the game. The images and fonts the screens need are loaded on demand, and an
 * off-screen buffer keeps the static parts of the playing field.
 *
 * @see PolygonGame
 */
public final class GameRenderer {

    /**
     * Only source of the state drawn here; it is never replaced after construction.
     */
    private PolygonGame game;
    /**
     * Three background slots, filled by asset groups 0, 1 and 2.
     */
    private Image[] backgrounds = null;
    /**
     * Created by asset group 3 at the full 240x320 screen size; the game, result and end screens
     * all start by copying it.
     */
    private Image screenBuffer = null;
    private Image player = null;
    private Image losa = null;
    private Image tiles = null;
    private Image monje = null;
    private Image monjeDead = null;
    private Image shield = null;
    private Image barraTile = null;
    private Image logo = null;
    private Image sp = null;
    private Image cp = null;
    private Image cover = null;
    private Image icons = null;
    private Image icons2 = null;
    private Image picture = null;
    private Image life = null;
    private Image angel = null;
    private Image dead = null;
    private Image items = null;
    private Image bar = null;
    private Image alpha = null;
    /**
     * Stays null until loadAsset(3), so every buffer-drawing method depends on that call.
     */
    private Graphics bufferGraphics = null;

    public SpriteFont menuFont = null;
    public SpriteFont numFont = null;
    public SpriteFont textFont = null;
    public boolean showMessage = false;
    /**
     * Set from outside; drawTopBar clears it after redrawing the bar into the buffer.
     */
    public boolean needsTopBarRedraw = false;
    /**
     * Set from outside; drawLives clears it, and the progress bar and level info are drawn in the
     * same pass.
     */
    public boolean needsHudRedraw = false;
    public boolean showPressAnyKey = false;

    /**
     * One flag per asset group 0 to 23; any other index throws ArrayIndexOutOfBoundsException
     * before anything is loaded.
     */
    private boolean[] loadedFlags;
    public AssetLoader loader;
    /**
     * Added to the y position of the score in drawLevelInfo.
     */
    public int infoOffset = 3;

    /** Frames elapsed in the splash sequence. */
    public int fadeTick = 0;
    /** Each splash image stays on screen for twice this many frames. */
    public int fadeStep = 10;
    /** Vertical offset added to the menu entries. */
    private static int scrollOffset = 0;
    public String passwordLabel = "";
    /**
     * Second colour passed to every TextPager call here.
     */
    private int shadowColor = 0x333333;
    /**
     * Divisor for the result title's y position: 320 / 8 puts it at y 40.
     */
    public int titleSpacing = 8;
    /**
     * Raises each result label above the y of its number, by 5 pixels by default.
     */
    public int labelOffset = 5;

    /** Constructor. Allocates the background slots and the loaded-flag tracker, and creates the AssetLoader. */
    public GameRenderer(PolygonGame game) {
        this.game = game;
        this.backgrounds = new Image[3];
        this.loadedFlags = new boolean[24];
        this.loader = new AssetLoader();
    }

    /**
     * Loads the asset group with the given index unless it is already loaded, then repaints.
     *
     * @param index the asset group
     * @see AssetLoader
     */
    public final void loadAsset(int index) {
        // The flag is set before loading, so if the loader throws, the group stays marked as
        // loaded and is not retried.
        if (!this.loadedFlags[index]) {
            this.loadedFlags[index] = true;
            switch (index) {
            case 0:
                this.backgrounds[0] = loader.loadImage("bg0.png");
                break;
            case 1:
                this.backgrounds[1] = loader.loadImage("bg1.png");
                break;
            case 2:
                this.backgrounds[2] = loader.loadImage("bg2.png");
                break;
            case 3:
                // Mutable image matching the 240x320 coordinates used everywhere, so copying it at
                // (0, 0) covers the whole screen.
                screenBuffer = Image.createImage(240, 320);
                bufferGraphics = screenBuffer.getGraphics();
                break;
            case 4:
                this.player = loader.loadImage("player.png");
                break;
            case 5:
                this.losa = loader.loadImage("losa.png");
                break;
            case 6:
                this.monje = loader.loadImage("monje.png");
                this.monjeDead = loader.loadImage("monjeMuerto.png");
                break;
            case 7:
                this.shield = loader.loadImage("escudo.png");
                break;
            case 8:
                this.barraTile = loader.loadImage("barra_tile.png");
                break;
            case 9:
                numFont = new SpriteFont(loader.loadData("fontNum.ssf"));
                break;
            case 10:
                menuFont = new SpriteFont(loader.loadData("fontMenu.ssf"));
                textFont = new SpriteFont(loader.loadData("fontText.ssf"));
                break;
            case 11:
                logo = loader.loadImage("logo.png");
                sp = loader.loadImage("sp.png");
                cp = loader.loadImage("cp.png");
                break;
            case 12:
                cover = loader.loadImage("cover.png");
                break;
            case 13:
                icons = loader.loadImage("icons.png");
                break;
            case 14:
                loader.loadImage("camera.png");
                break;
            case 15:
                // the level picture depends on the selection, so it is loaded again every time
                this.picture = loader.loadImage(game.picNames[game.menuIndex]);
                this.loadedFlags[index] = false;
                break;
            case 16:
                life = loader.loadImage("vida.png");
                break;
            case 17:
                tiles = loader.loadImage("tiles_losa.png");
                break;
            case 18:
                dead = loader.loadImage("muerto.png");
                break;
            case 19:
                angel = loader.loadImage("angel.png");
                break;
            case 20:
                items = loader.loadImage("items.png");
                break;
            case 21:
                bar = loader.loadImage("barra.png");
                break;
            case 22:
                icons2 = loader.loadImage("icons2.png");
                break;
            case 23:
                alpha = loader.loadImage("alpha.png");
            }
        }
        // Runs even when the group was already loaded. Each call therefore advances the counter
        // behind the loading dots and paints a frame at once, before returning.
        frameCounter++;
        game.repaint();
        game.serviceRepaints();
    }

    /**
     * Read only by drawLoading through loadingDots. After int overflow the value turns negative,
     * and Java's negative remainder selects the last text.
     */
    private int frameCounter = 0;

    /** Advances the frame counter and repaints the screen at once. */
    public final void requestRepaint()
    {
        frameCounter++;
        game.repaint();
        game.serviceRepaints();
    }

    /** Draws the stone floor and its border into the screen buffer. */
    public final void drawLosaFrame() {
        // Only the floor is loaded here; the tiles (group 17) and the buffer (group 3) must
        // already be loaded.
        loadAsset(5);
        // Resets the clip, because the last drawBorders or drawTiles call left the buffer clipped
        // to one small cell.
        bufferGraphics.setClip(0, 0, 240, 320);
        bufferGraphics.drawImage(losa, 9, 30, 20);
        drawBorders(bufferGraphics);
        requestRepaint();
    }

    /** Draws the top and bottom border tiles. */
    private void drawTiles(Graphics g) {
        // Nine 33-pixel cells span 297 pixels, which covers the 240-pixel width. Each cell is
        // clipped so that only columns 45 to 77 of the tile image show.
        for (int i = 0; i <= 8; i++) {
            int x = 33 * i;
            g.setClip(x, 15, 33, 14);
            g.drawImage(tiles, x - 45, 15, 20);
            // The bottom clip starts at y 311 while the image is drawn at y 297, so image rows 14
            // to 27 fill the bottom edge and rows 0 to 13 fill the top.
            g.setClip(x, 311, 33, 14);
            g.drawImage(tiles, x - 45, 297, 20);
        }
    }

    /** Draws the border around the playing field. */
    private void drawBorders(Graphics g) {
        int y;
        int offset = 29;
        int limit = 11;
        // top/bottom border
        drawTiles(g);
        // side border
        for (int k = 0; k <= limit; k++) {
            y = offset + k * 28;
            g.setClip(-6, y, 15, 28);
            g.drawImage(tiles, -36, y, 20);
            g.setClip(231, y, 15, 28);
            g.drawImage(tiles, 153, y, 20);
        }
        // corner border
        g.setClip(-6, 15, 15, 14);
        g.drawImage(tiles, -6, 15, 20);
        g.setClip(231, 15, 15, 14);
        g.drawImage(tiles, 216, 15, 20);
        g.setClip(231, 311, 15, 14);
        g.drawImage(tiles, 216, 297, 20);
        g.setClip(-6, 311, 15, 14);
        g.drawImage(tiles, -6, 297, 20);
    }

    /**
     * Draws the cover and, when enabled, the press-any-key prompt.
     */
    public final void drawCover(Graphics g) {
        g.drawImage(cover, 0, 0, 20);
        if(showPressAnyKey)
        {
            // Centred in a 240-pixel width at y 240, above the cover image.
            TextPager.drawParagraph(g, "按任意键", 240, 240, 0xFFCC33, shadowColor);
        }
    }

    /**
     * Draw the playing stage.
     *
     * @param g
     */
    public final void drawGameScreen(Graphics g) {
        // Bar and HUD go into the buffer only when flagged, so unchanged frames skip that work and
        // just copy the buffer.
        if(needsTopBarRedraw) drawTopBar(bufferGraphics);
        if(needsHudRedraw)
        {
            drawLives(bufferGraphics);
            drawProgressBar(bufferGraphics);
            drawLevelInfo(bufferGraphics);
        }

        // The buffer is opaque and covers the full screen, so it must come first; anything drawn
        // before it would be hidden.
        drawBuffer(g);
        drawItem(g);
        if (!game.atStart) {
            drawPath(g);
        }

        drawPlayerByPhase(g);
        drawMonsters(g);
        if(showMessage) drawMessage(g);

        // Drawn last so the soft-key icons sit above the field and sprites.
        drawHud(g);

    }

    private void drawLevelInfo(Graphics g) {
        g.setClip(0, 0, 240,320);
        // Starts two character widths from the right edge.
        TextPager.drawOutlinedString(g, "关:" + game.level, 240 - Config.charWidth * 2, 0, 0xFFCC33, shadowColor);
        menuFont.drawChars(g, String.valueOf(game.score).toCharArray(), 240 - 6, 27+infoOffset, 0x28);
    }

    private void drawItem(Graphics g) {
        // The 10x10 item is centred on (itemX, itemY). itemType selects a 10-pixel column of the
        // items strip; type 2, for example, shifts the strip 20 pixels left.
        int x = game.itemX - 5;
        int y = game.itemY - 5;
        if (game.itemShown) {
            g.setClip(x, y, 10, 10);
            g.drawImage(items, x - game.itemType * 10, y, 20);
        }
    }

    private void drawProgressBar(Graphics g) {
        // Integer percent of the area covered; a totalArea of zero throws ArithmeticException. For
        // example, 3000 of 10000 gives 30.
        int digit = game.covered * 100 / game.totalArea;
        g.setColor(0x000000);
        g.setClip(96, 16, 46+1, 7+1);
        g.drawRect(96, 16, 46, 7);
        // the bar is full at 80 percent
        g.setClip(96, 16, 47*digit/80, 7+1);
        g.drawImage(bar, 96, 16, 20);
        String value = String.valueOf(digit) + "%";
        menuFont.drawCharsClipped(g, value.toCharArray(), 96, 5, 46+1, 29, 0x11);
    }

    private void drawLives(Graphics g) {
        int i = 0;
        // Repaints the border rows first; they overlap the icon row from y 15 down.
        drawTiles(g);
        // Below five lives, one icon is drawn per life, 13 pixels apart (three lives give x 9, 22
        // and 35). From five up, one icon is followed by the count as text.
        if (game.lives < 5) {
            while (i < game.lives) {
                g.setClip(9 + 13 * i, 9, 12, 11);
                g.drawImage(life, 9 + 13 * i, 9, 20);
                i++;
            }
        } else {
            g.setClip(9, 9, 12, 11);
            g.drawImage(life, 9, 9, 20);
            String value = ("X " + String.valueOf(game.lives));
            menuFont.drawChars(g, value.toCharArray(), 26, 9, 0x14);
        }
        needsHudRedraw = false;
    }

    private void drawTopBar(Graphics g) {
        // Sixteen 16-pixel tiles span 256 pixels, covering the 240-pixel width, clipped to the top
        // 16 rows.
        g.setClip(0, 0, 240, 16);
        for (int i = 0; i <= 15; i++)
            g.drawImage(barraTile, i * 16, 0, 20);
        needsTopBarRedraw = false;
    }

    private void drawMonsters(Graphics g) {
        for (int i = 0; i < game.enemyCount; i++) {
            Enemy e = game.enemies[i];
            if (e.dead)
                continue;
            int x = e.x - 7;
            int y = e.y - 10;
            int stage = e.dir;
            int frame;
            if (e.state != 2) {
                // Two walk frames alternate every 250 units of game.now, taking the absolute value
                // so negative times still give 0 or 1. dir 0 and 1 both use sprite row 0, dir 2
                // uses row 1 and dir 3 row 2.
                frame = Math.abs((int) (game.now % 500)) / 250;
                g.setClip(x, y, 14, 20);
                g.drawImage(monje, x - frame * 14, y - 20 * (stage > 1 ? stage - 1 : 0), 20);
            } else {
                // dying animation: 3 frames per row, 125 ms per frame
                long elapsed = 750 - (e.stateUntil - game.now);
                frame = (int) (elapsed / 125);
                g.setClip(x, y, 19, 20);
                g.drawImage(monjeDead, x - (frame % 3) * 19, y - 20 * (frame / 3), 20);
            }
        }
    }

    private void drawMessage(Graphics g) {
        // Drawn where the game has placed the message, on top of the sprites.
        menuFont.drawChars(g, game.percentText.toCharArray(), game.textX, game.textY, 0x14);
    }

    private void drawBuffer(Graphics g) {
        g.drawImage(screenBuffer, 0, 0, 20);
    }

    /**
     * Restores background 1 into the buffer inside each of the first count rectangles, erasing
     * what was drawn there. The image is drawn at y 29 to line up with the field. All four arrays
     * need at least count entries.
     */
    public final void drawClipRects(int[] xs, int[] ys, int[] ws, int[] hs, int count) {
        for (int k = 0; k < count; k++) {
            bufferGraphics.setClip(xs[k], ys[k], ws[k], hs[k]);
            bufferGraphics.drawImage(backgrounds[1], 0, 29, 20);
        }
    }

    /**
     * Draws the current player phase into the buffer itself, so it stays in every later copy of
     * the buffer until overwritten.
     */
    public final void redrawPlayer() {
        drawPlayerByPhase(bufferGraphics);
    }

    /**
     * Eight columns by eleven rows of 32-pixel cells cover 256x352, more than the 240x320 screen.
     */
    public final void drawTileGrid() {
        clearClip(bufferGraphics);
        for (int i = 0; i <= 10; i++) {
            for (int k = 0; k <= 7; k++) {
                bufferGraphics.drawImage(this.alpha, k * 32, i * 32, 20);
            }
        }
    }

    private void drawPath(Graphics g) {
        int xa = 0;
        int ya = 0;
        clearClip(g);
        g.setColor(0xff);
        // Joins consecutive path points. A segment is skipped when its start point has x 240 or y
        // 0.
        for (int i = 0; i < game.pathLen - 1; i++) {
            int x0 = game.pathX[i];
            int y0 = game.pathY[i];
            xa = game.pathX[i + 1];
            ya = game.pathY[i + 1];
            if (x0 == 240 || y0 == 0)
                continue;
            g.drawLine(x0, y0, xa, ya);
        }

        // With one point the loop never runs, so the final line starts from point 0. With zero
        // points xa and ya stay 0 and the ya check skips the line.
        if (game.pathLen == 1) {
            xa = game.pathX[0];
            ya = game.pathY[0];
        }
        // line from the last path point to the pen
        if (xa != 240 && ya != 0) {
            g.drawLine(xa, ya, game.penX, game.penY);
        }
    }

    private void drawPlayer(Graphics g) {

        // The 14x20 sprite is placed with its bottom centre on the pen. lastDir selects the row;
        // the two frames alternate every 125 units only while drawing, otherwise frame 0 is shown.
        int x = game.penX - 7;
        int y = game.penY - 20;
        int dir = game.lastDir;
        int frame = 0;
        if (game.drawing) {
            frame = Math.abs((int) (game.now % 250)) / 125;
        }
        g.setClip(x, y, 14, 20);
        g.drawImage(this.player, x - frame * 14, y - 20 * dir, 20);
        // Shield is 22x22, shifted 4 left and 1 up around the player. It cycles three 166-unit
        // frames over 498.
        if (game.pathPaused) {
            x -= 4;
            y -= 1;

            int shieldFrame = Math.abs((int) (game.now % 498)) / 166;
            g.setClip(x, y, 22, 22);
            g.drawImage(this.shield, x - shieldFrame * 22, y, 20);
        }
    }

    /**
     * Draws the player's death animation.
     *
     * @param g
     */
    private void drawDying(Graphics g) {
        int x = game.penX - 10;
        int y = game.penY - 14;
        // Four 300-unit frames measured from phaseStart, repeating every 1200. For example, 700
        // after phaseStart gives frame 2.
        int frame = Math.abs((int) ((game.now - game.phaseStart) % 1200)) / 300;
        g.setClip(x, y, 20, 14);
        g.drawImage(this.dead, x - frame * 20, y, 20);
    }

    private void drawAngelRising(Graphics g) {
        int x = game.penX - 12;
        int y = game.penY - 25;
        // Integer arithmetic truncates: a sine value of 5000 gives a 5-pixel sideways offset, and
        // the clip moves with the image.
        int sway = MathUtil.sin(game.scroll) * 10 / 10000;
        g.setClip(x + sway, y, 25, 25);
        g.drawImage(this.angel, x + sway, y, 20);
    }

    private void drawAngelReturning(Graphics g) {
        int x = game.penX - 12;
        int y = game.penY - 25;

        g.setClip(x, y, 25, 25);
        // Shows the second 25-pixel cell of the angel image.
        g.drawImage(this.angel, x - 25, y, 20);
    }

    private void drawPlayerByPhase(Graphics g) {

        // Phases other than 0 to 3 draw no player.
        switch (game.phase) {
        default:
            break;
        case 0:
            drawPlayer(g);
            return;
        case 1:
            drawDying(g);
            return;
        case 2:
            drawAngelRising(g);
            return;
        case 3:
            drawAngelReturning(g);
            return;
        }
    }

    private static void clearClip(Graphics g) {
        // Full-screen clip; later draws rely on it after methods that leave a small cell clipped.
        g.setClip(0, 0, 240, 320);
    }

    public final void drawSoundPrompt(Graphics g) {

        clearClip(g);

        g.setColor(0x000000);
        // Black full-screen fill, so nothing from the previous screen shows behind the prompt.
        g.fillRect(0, 0, 240, 320);

        TextPager.drawParagraph(g, "开启声音？", 240, 240, 0xFFCC33, shadowColor);
        drawHud(g);
    }

    public final void drawLogoFade(Graphics g) {

        clearClip(g);

        g.setColor(0x00FFFFFF);
        g.fillRect(0, 0, 240, 320);

        // Each image is shown for 2 * fadeStep calls. With fadeStep 10: logo for ticks 0 to 19, sp
        // for 20 to 39, cp for 40 to 59, then white only.
        if (fadeTick >= 0 && fadeTick < fadeStep * 2) {
            g.drawImage(logo, 120 - logo.getWidth() / 2, 160 - logo.getHeight() / 2, 0);
        } else if (fadeTick >= 2 * fadeStep && fadeTick < 4 * fadeStep) {
            // Subtraction binds tighter than the shift, so this is (240 - width) / 2, centring the
            // image. Anchor 0 acts as top-left in MIDP.
            g.drawImage(sp, 240 - sp.getWidth() >> 1, 320 - sp.getHeight() >> 1, 0);
        } else if (fadeTick >= 4 * fadeStep && fadeTick < 6 * fadeStep) {
            g.drawImage(cp, 240 - cp.getWidth() >> 1, 320 - cp.getHeight() >> 1, 0);
        }

        // The tick stops at 6 * fadeStep, so after the sequence the screen stays white.
        if (fadeTick < 6 * fadeStep) {
            fadeTick++;
        }
    }

    public final void drawMenuBackground(Graphics g) {
        g.drawImage(backgrounds[0], 0, 0, 20);
        drawMenuEntries(g);
    }

    private void drawMenuEntries(Graphics g) {
        int yaxis = 60;
        // Icon columns: entry 0 uses column 0, entry 1 column 1, entry 2 column 5 (image at -40),
        // and entries from 3 use column i - 1, e.g. entry 3 uses column 2.
        for(int i = 0; i < game.menuCount; i++)
        {
            if(i == 2){
                g.setClip(40, yaxis+scrollOffset, 16, 16);
                g.drawImage(icons, -40, yaxis+scrollOffset, 20);
            } else if(i < 2)
            {
                g.setClip(40, yaxis+scrollOffset, 16, 16);
                g.drawImage(icons, 40-16*i, yaxis+scrollOffset, 20);
            } else{
                g.setClip(40, yaxis+scrollOffset, 16, 16);
                g.drawImage(icons, 40-16*(i-1), yaxis+scrollOffset, 20);
            }

            // the selected entry is drawn with another format
            if(game.menuIndex == i)
            {
                g.setClip(0, 0, 240, 320);
                // Label is centred vertically in the 16-pixel icon row; the selected entry gets
                // style 4 and the others style 1.
                TextPager.drawStyledString(g, PolygonGame.menuLabels[i], 61, yaxis+(16-menuFont.height)/2, 0xFFCC33, shadowColor, 4);
            } else{
                g.setClip(0, 0, 240, 320);
                TextPager.drawStyledString(g, PolygonGame.menuLabels[i], 61, yaxis+(16-menuFont.height)/2, 0xFFCC33, shadowColor, 1);
            }

            // move down to the next entry
            yaxis+=36;

        }
    }

    public final void drawLevelPassword(Graphics g) {

        // Shows menuIndex + 1 out of 30; Config.passwords must have an entry at menuIndex.
        passwordLabel = "密码 " + (game.menuIndex + 1) + "/30";
        clearClip(g);

        g.drawImage(backgrounds[1], 0, 0, 20);

        g.setClip(0, 0, 240, 320);
        TextPager.drawOutlinedString(g, passwordLabel, 80, 120, 0xFFCC33, shadowColor);
        TextPager.drawParagraph(g, Config.passwords[game.menuIndex], 240, 155, 0xFFCC33, shadowColor);
    }

    public final void drawHud(Graphics g) {
        // A soft-key value of -1 means no icon; the right key is also hidden while game.state is
        // 2.
        if (game.softKeyLeft != -1)
            drawIcon(g, 3, 304, game.softKeyLeft);

        if (game.state != 2 && game.softKeyRight != -1)
            drawIcon(g, 240 - 2 - 15, 304, game.softKeyRight);

        // Codes 11 and 10 draw two icons side by side from x 106. Code 9 draws one icon at x 113;
        // other codes draw nothing.
        if (game.softKeyCenter != -1) {
            if (game.softKeyCenter == 11) {

                drawIcon(g, 106, 304, 6);
                drawIcon(g, 106 + 15, 304, 5);
            } else if (game.softKeyCenter == 10) {
                drawIcon(g, 106, 304, 0);
                drawIcon(g, 106 + 15, 304, 1);
            } else if (game.softKeyCenter == 9) {
                drawIcon(g, 106 + 7, 304, 9);
            }
        }
    }

    /**
     * icons2 is a strip of 14-pixel cells; i selects the cell, so the image is shifted left by i *
     * 14.
     */
    private void drawIcon(Graphics g, int x, int y, int i) {
        g.setClip(x, y, 14, 15);
        g.drawImage(icons2, x - i * 14, y, 20);
    }

    /**
     * Four 1-pixel outlines, each inset one more pixel, then a fill from inset 4. The box is
     * clipped to its own bounds.
     */
    private static void drawFrameBox(Graphics g, int x, int y, int width, int height) {
        g.setClip(x, y, width, height);
        g.setColor(0x530e01);
        g.drawRect(x, y, width - 1, height - 1);
        g.setColor(0x772205);
        g.drawRect(x + 1, y + 1, width - 3, height - 3);
        g.setColor(0x922e06);
        g.drawRect(x + 2, y + 2, width - 5, height - 5);
        g.setColor(0xb04808);
        g.drawRect(x + 3, y + 3, width - 7, height - 7);
        g.setColor(0xd2640c);
        g.fillRect(x + 4, y + 4, width - 8, height - 8);
    }

    /**
     * frame % 4 picks one of four texts, so they cycle with the counter.
     */
    private static String loadingDots(int frame) {
        return (frame % 4 == 0) ? ".加载中."
                : (frame % 4 == 1) ? "..加载中.." : (frame % 4 == 2) ? "...加载中..." : "加载中";
    }

    public final void drawLoading(Graphics g) {
        int rectHeight = menuFont.height + 23;
        g.setColor(0x000000);
        g.fillRect(0, 0, 240, 320);
        // Subtraction happens before the shift, so the box is centred vertically: with a font
        // height of 16, rectHeight is 39 and the top is at y 140.
        drawFrameBox(g, 0, 320 - rectHeight >> 1, 240, rectHeight);
        TextPager.drawParagraph(g, loadingDots(frameCounter), 240, 320 - rectHeight >> 1, 0xFFCC33, shadowColor);
    }

    public final void drawPasswordScreen(Graphics g) {
        passwordLabel = "密码 " + (game.menuIndex + 1) + "/30";
        g.drawImage(backgrounds[2], 0, 0, 20);

        g.setClip(0, 0, 240, 320);
        TextPager.drawOutlinedString(g, passwordLabel, 80, 53, 0xFFCC33, shadowColor);
        TextPager.drawParagraph(g, Config.passwords[game.menuIndex], 240, 70, 0xFFCC33, shadowColor);

        g.setClip(0, 0, 240, 320);
        // The code pager page starts at (20, 160), below the password text.
        game.codePager.drawPage(g, 20, 160);
    }

    public final void drawPasswordHint(Graphics g) {

        g.drawImage(backgrounds[2], 0, 0, 20);

        // Anchor 3 is HCENTER|VCENTER, so the picture is centered on (120, 170). picture comes
        // from loadAsset(15).
        g.drawImage(picture, 240 / 2, 160 + 10, 3);
        // With a 100-pixel-high picture, its top is at y 120 and the caption at y 90, 30 pixels
        // above it.
        TextPager.drawParagraph(g, Config.pictureCaptions[game.menuIndex], 240, 160 - picture.getHeight() / 2 - 20, 0xFFCC33, shadowColor);
    }

    public final void drawResultScreen(Graphics g) {
        g.drawImage(screenBuffer, 0, 0, 20);
        // Title y is 320 / titleSpacing, 40 by default. The rows below step 38 pixels: 89, 127,
        // 165, 203 and 241.
        TextPager.drawParagraph(g, "关 " + game.level, 240, 320/titleSpacing, 0xFFCC33, shadowColor);

        g.setClip(0, 0, 240, 320);
        TextPager.drawOutlinedString(g, "区域", 10, 89- labelOffset, 0xFFCC33, shadowColor);
        numFont.drawChars(g, (String.valueOf(game.covered * 100 / game.totalArea) + "%").toCharArray(), 240 - 10, 89, 0x18);

        // enemies
        g.setClip(0, 0, 240, 320);
        TextPager.drawOutlinedString(g, "敌人", 10, 127- labelOffset, 0xFFCC33, shadowColor);
        // The count is the level number minus aliveEnemyCount().
        numFont.drawChars(g, String.valueOf(game.level - game.aliveEnemyCount()).toCharArray(), 240 - 10, 127, 0x18);

        // score
        g.setClip(0, 0, 240, 320);
        TextPager.drawOutlinedString(g, "分数", 10, 165 - labelOffset, 0xFFCC33, shadowColor);
        // Score less timeBonus and startScore, shown apart from the bonus on the next row.
        numFont.drawChars(g, String.valueOf(game.score - game.timeBonus - game.startScore).toCharArray(), 240 - 10, 127 + 38, 0x18);

        // time bonus
        g.setClip(0, 0, 240, 320);
        TextPager.drawOutlinedString(g, "加分", 10, 203 - labelOffset, 0xFFCC33, shadowColor);
        numFont.drawChars(g, String.valueOf(game.timeBonus).toCharArray(), 240 - 10, 127 + 38 * 2, 0x18);

        // total score, label and number centered together
        int wScore = numFont.charsWidth(String.valueOf(game.score).toCharArray());
        // Centres label and number as one group of two label characters, a 5-pixel gap and the
        // number. With labelCharWidth 16 and a 40-pixel number, the group is 77 wide and x1 is 81.
        int x1 = (240 - (Config.labelCharWidth * 2 + wScore + 5)) / 2;

        g.setClip(0, 0, 240, 320);
        TextPager.drawOutlinedString(g, "总分", x1, 241 - labelOffset, 0xFFCC33, shadowColor);
        numFont.drawChars(g,  String.valueOf(game.score).toCharArray(), x1 + 5 + Config.labelCharWidth * 2, 127 + 38 * 3, 0x14);

        drawHud(g);
    }

    public final void drawEndScreen(Graphics g) {
        g.drawImage(screenBuffer, 0, 0, 20);

        TextPager.drawParagraph(g, "游戏结束", 240, 49, 0xFFCC33, shadowColor);

        // level notice
        g.setClip(0, 0, 240, 320);
        TextPager.drawParagraph(g, "关 " + game.level, 240, 89, 0xFFCC33, shadowColor);

        // Same centring as the result screen's total, with the number at y 241.
        int wScore = numFont.charsWidth(String.valueOf(game.score).toCharArray());
        int x1 = (240 - (Config.labelCharWidth * 2 + wScore + 5)) / 2;

        g.setClip(0, 0, 240, 320);
        TextPager.drawOutlinedString(g, "总分", x1, 241 - labelOffset, 0xFFCC33, shadowColor);
        numFont.drawChars(g, String.valueOf(game.score).toCharArray(), x1 + 5 + Config.labelCharWidth * 2, 241, 0x14);

        drawHud(g);
    }

    public final void drawHelp(Graphics g) {

        clearClip(g);
        g.drawImage(backgrounds[2], 0, 0, 20);
        g.setClip(0, 0, 240, 320);

        // Help text page drawn from (20, Config.listTop) over background 2.
        game.helpPager.drawPage(g, 20, Config.listTop);
    }

    public final void drawAbout(Graphics g) {

        clearClip(g);
        g.drawImage(backgrounds[2], 0, 0, 20);
        g.setClip(0, 0, 240, 320);

        // About text page uses the same background and position as help.
        game.aboutPager.drawPage(g, 20, Config.listTop);
    }

    public final void drawOptionText(Graphics g) {

        clearClip(g);
        g.drawImage(backgrounds[2], 0, 0, 20);
        g.setClip(0, 0, 240, 320);
        // Option text page uses the same layout as help.
        game.optionPager.drawPage(g, 20, Config.listTop);
    }

    public final void drawExitConfirm(Graphics g) {

        clearClip(g);
        // Box runs from x -5 to 244, so its left and right edges fall off-screen and only the top
        // and bottom frame show.
        drawFrameBox(g, -5, 100, 240 + 10, 120);
        TextPager.drawParagraph(g, "确定返回主菜单吗?", 250 + Config.charWidth, 120, 0xFFCC33, shadowColor);
        // Icons 3 and 4 sit at the box's bottom-left and bottom-right corners.
        drawIcon(g, 0, 200, 3);
        drawIcon(g, 226, 200, 4);
    }

    public final void drawQuitConfirm(Graphics g)
    {
        clearClip(g);
        drawFrameBox(g, -5, 100, 240 + 10, 120);
        // Same box and corner icons as the exit confirmation, with a different question.
        TextPager.drawParagraph(g, "要退出游戏吗？", 250 + Config.charWidth, 120, 0xFFCC33, shadowColor);
        drawIcon(g, 0, 200, 3);
        drawIcon(g, 226, 200, 4);
    }

}
