package unnamed;

/** Codes and captions of the code screens, and the layout numbers the screens share. */
public final class Config {
    /** The code shown on each code page, "密码 n/30". */
    public static final String[] passwords = {
        "FRAME-0718",
        "WEST-4207",
        "STEP-13579",
        "STAR-0306",
        "SEAL-0525",
        "CLOCK-0940",
        "KNIGHT-B1C3",
        "GLASS-RGBY",
        "MAP-N12-E07",
        "CIRCLE-SQUARE",
        "NOTE-CAFE",
        "TABLE-13",
        "GROTTO-4",
        "HELLO-3",
        "WINDOW-3",
        "MOON-0715",
        "DICE-521",
        "SHELF-3-09",
        "LAMP-4128",
        "GAP-IN-ROCK",
        "HIVE-6X6",
        "HOURGLASS-2",
        "BASE-XIV-14",
        "COMPASS-270",
        "STAMP-235-10",
        "RAINBOW-7",
        "CROSS-4-ARMS",
        "KEY-31415",
        "ECHO-12321",
        "LAST-DOOR-30",
    };
    /** The caption drawn above a code's picture. */
    public static final String[] pictureCaptions = {
        "雅克·索尼埃的画像",
        "镜中倒写",
        "数字台阶",
        "手绘星图",
        "锡安会的印章",
        "停走的挂钟",
        "棋盘上的马",
        "彩色花窗",
        "旧地图",
        "维特鲁威人",
        "一页乐谱",
        "最后的晚餐",
        "岩间圣母",
        "铜制密码盘",
        "最后的晚餐",
        "月圆之夜",
        "三颗骰子",
        "图书室的书架",
        "海边灯塔",
        "岩间圣母",
        "蜂巢木板",
        "书房的沙漏",
        "君士坦丁的雕像",
        "旧罗盘",
        "信封上的邮票",
        "雨后彩虹",
        "圣殿骑士的十字",
        "老式钥匙",
        "山谷回声",
        "最后一扇门",
    };
    /** Pixel width of one character of the label font. */
    public static final int charWidth = TextPager.defaultFont.charWidth('\u5173');
    public static final int labelCharWidth = charWidth;
    /** The y at which the help, about and intro pages start. */
    public static final int listTop = 40;
}
