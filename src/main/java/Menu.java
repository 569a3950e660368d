// a menu (kind 0 top, 1 sub menu) or a page of text lines (kind 2)
public final class Menu {

    public String title;
    public String[] items;
    public int kind;
    public int selected;
    public Menu parent;
    public Menu altMenu;
    public boolean linkEnabled;

    public Menu(String title, String[] items, int kind) {
        this.title = title;
        this.items = items;
        this.kind = kind;
    }

    /**
     * The label is written straight into items, so whoever holds this array sees the change.
     */
    public void setLabel(String label) {
        items[selected] = label;
    }
}
