package jp.ne.valrevex.util.andr_applet.game.scene;

import lib.android.applet.base.core.Button;
import lib.android.applet.base.core.Color;
import lib.android.applet.base.core.Font;
import lib.android.applet.base.core.GameContext;
import lib.android.applet.base.core.Graphics;
import lib.android.applet.base.core.Image;

import stub.billing.BillingService;

/**
 * Donation shop drawn in an 800x500 design space: a title, one row per product (icon, name,
 * optional price) and a status line with the answer of the last purchase. A touch on a row asks
 * the billing service to buy that product. A product whose "found" flag is false cannot be
 * touched; a "limited" product can be bought only once. The back button belongs to the caller,
 * which also handles touches on it.
 */
public class ShopMenu extends BaseScene {
    private static final int ROW_X = 150;
    private static final int ROW_W = 500;
    private static final int ROW_Y = 90;
    private static final int ROW_H = 80;
    private static final int ROW_GAP = 10;
    private static final int ICON_SIZE = 64;

    private final String[] productKeys;
    private final int[] iconRawIds;
    private final String[] givenNames;
    private final String[] prices;
    private final boolean[] founds;
    private final boolean[] limits;
    private final Button back;

    private Image[] icons;
    private String[] names;
    private boolean[] bought;
    private String title;
    private String status;
    private boolean waiting;

    private final Font titleFont = new Font(Font.STYLE_BOLD, 36);
    private final Font nameFont = new Font(24);
    private final Font statusFont = new Font(22);
    private final Color rowColor = new Color(64, 64, 64);

    /**
     * @param names  row texts, or null to use the strings named by productKeys
     * @param prices price texts, or null to show no price
     */
    public ShopMenu(String[] productKeys, int[] iconRawIds, String[] names, String[] prices,
            boolean[] founds, boolean[] limits, Button back) {
        this.productKeys = productKeys;
        this.iconRawIds = iconRawIds;
        this.givenNames = names;
        this.prices = prices;
        this.founds = founds;
        this.limits = limits;
        this.back = back;
        init();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Reloads the row names and clears the status line. */
    public void refresh() {
        names = new String[productKeys.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = (givenNames != null) ? givenNames[i] : text(productKeys[i]);
        }
        status = null;
    }

    @Override
    protected void onInit() {
        width = 800;
        height = 500;
        icons = new Image[iconRawIds.length];
        for (int i = 0; i < icons.length; i++) {
            icons[i] = new Image(iconRawIds[i]);
        }
        bought = new boolean[productKeys.length];
        refresh();
    }

    /** Shows the back button (at 255,360 in game coordinates) when activated. */
    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        if (active) {
            status = null;
            back.setCenter(255, 360);
            back.setVisible(true);
        }
    }

    /** Touch in the 800x500 design space; true when it started a purchase. */
    @Override
    public boolean onTouch(double x, double y, int id) {
        if (waiting || x < ROW_X || x >= ROW_X + ROW_W) {
            return false;
        }
        for (int i = 0; i < productKeys.length; i++) {
            int top = rowTop(i);
            if (y >= top && y < top + ROW_H) {
                if (!isBuyable(i)) {
                    return false;
                }
                buy(i);
                return true;
            }
        }
        return false;
    }

    private void buy(final int i) {
        waiting = true;
        BillingService.getInstance().purchase(productKeys[i], new BillingService.Callback() {
            @Override
            public void onResult(boolean paid) {
                waiting = false;
                if (paid && limits[i]) {
                    bought[i] = true;
                }
                status = text(paid ? "purchased" : "not_purchased");
            }
        });
    }

    @Override
    protected void onPaint(Graphics g) {
        if (title != null) {
            g.setColor(Color.TEXT);
            g.setFont(titleFont);
            g.drawCenteredString(title, width / 2, 45);
        }
        for (int i = 0; i < productKeys.length; i++) {
            paintRow(g, i);
        }
        if (status != null) {
            g.setColor(Color.HIGHLIGHT);
            g.setFont(statusFont);
            g.drawCenteredString(status, width / 2, rowTop(productKeys.length) + 20);
        }
    }

    private void paintRow(Graphics g, int i) {
        int top = rowTop(i);
        int cy = top + ROW_H / 2;
        boolean buyable = isBuyable(i);
        g.setColor(rowColor);
        g.fillRoundRect(ROW_X, top, ROW_W, ROW_H, 16, 16);
        g.setColor(buyable ? Color.WHITE : Color.GRAY);
        g.drawRoundRect(ROW_X, top, ROW_W, ROW_H, 16, 16);
        if (i < icons.length) {
            paintIcon(g, icons[i], ROW_X + 15 + ICON_SIZE / 2, cy);
        }
        g.setFont(nameFont);
        g.setColor(buyable ? Color.TEXT : Color.GRAY);
        int textY = cy + g.getFontHeight() / 3;
        if (names[i] != null) {
            g.drawString(names[i], ROW_X + 30 + ICON_SIZE, textY);
        }
        if (prices != null && prices[i] != null) {
            g.drawString(prices[i], ROW_X + ROW_W - 15 - g.stringWidth(prices[i]), textY);
        }
    }

    /** Draws the icon centred on (cx,cy), scaled down to ICON_SIZE when larger. */
    private void paintIcon(Graphics g, Image icon, int cx, int cy) {
        int size = Math.max(icon.getWidth(), icon.getHeight());
        if (size <= ICON_SIZE) {
            g.drawImageCentered(icon, cx, cy);
            return;
        }
        double s = (double) ICON_SIZE / size;
        g.save();
        g.translate(cx, cy);
        g.scale(s, s);
        g.drawImageCentered(icon, 0, 0);
        g.restore();
    }

    private boolean isBuyable(int i) {
        return founds[i] && !bought[i];
    }

    private static int rowTop(int i) {
        return ROW_Y + i * (ROW_H + ROW_GAP);
    }

    /** The string for key, or the key itself when the table lacks it. */
    private static String text(String key) {
        String s = GameContext.getStrings().get(key);
        return (s != null) ? s : key;
    }
}
