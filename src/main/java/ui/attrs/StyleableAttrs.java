/*
 * One public static attribute-ID array per widget name, and no code in this class reads them.
 * Within each array the IDs are in ascending order, as Android's styled-attribute lookup expects,
 * and several arrays are empty.
 */
package ui.attrs;

public abstract class StyleableAttrs /* styleable */ {

    /**
     * An empty array requests no attributes, so a lookup through it yields nothing to read.
     */
    public static final int[] ActionBar = { };

    /**
     * A single-entry array holds its attribute at index 0.
     */
    public static final int[] ActionBarLayout = { 16842931 };

    public static final int[] ActionMenuItemView = { 16843071 };

    /**
     * obtainStyledAttributes indexes its results by position, so inserting or reordering an entry
     * shifts every later index.
     */
    public static final int[] ActionMode = {
            2130968650,
            2130968657,
            2130968810,
            2130969127,
            2130969650,
            2130969793 };

    public static final int[] AlertDialog = { };

    public static final int[] AppCompatImageView = {
            16843033,
            2130969614,
            2130969776,
            2130969777 };

    public static final int[] AppCompatSeekBar = {
            16843074,
            2130969770,
            2130969771,
            2130969772 };

    /**
     * The smaller IDs sort before the larger ones, so any new ID must go into its sorted place.
     */
    public static final int[] AppCompatTextHelper = {
            16842804,
            16843117,
            16843118,
            16843119,
            16843120,
            16843666,
            16843667 };

    public static final int[] AppCompatTextView = { };

    public static final int[] AppCompatTheme = { };

    public static final int[] ButtonBarLayout = { 2130968625 };

    public static final int[] CheckedTextView = {
            16843016,
            2130968759,
            2130968760,
            2130968761 };

    public static final int[] CompoundButton = {
            16843015,
            2130968734,
            2130968744,
            2130968745 };

    public static final int[] DrawerArrowToggle = { };

    public static final int[] LinearLayoutCompat = { };

    public static final int[] ListPopupWindow = {
            16843436,
            16843437 };

    public static final int[] MenuGroup = {
            16842766,
            16842960,
            16843156,
            16843230,
            16843231,
            16843232 };

    public static final int[] MenuItem = { };

    public static final int[] MenuView = { };

    /**
     * 16843126 also appears in Spinner. The arrays are independent, so it sits at index 0 here and
     * at index 1 there.
     */
    public static final int[] PopupWindow = {
            16843126,
            16843465,
            2130969469 };

    public static final int[] RecycleListView = {
            2130969471,
            2130969478 };

    public static final int[] Spinner = {
            16842930,
            16843126,
            16843131,
            16843362,
            2130969504 };

    public static final int[] SwitchCompat = { };

    public static final int[] TextAppearance = { };

    public static final int[] Toolbar = { };

    public static final int[] View = {
            16842752,
            16842970,
            2130969473,
            2130969476,
            2130969750 };

    public static final int[] ViewBackgroundHelper = {
            16842964,
            2130968659,
            2130968660 };

    /**
     * 16842960 is shared with MenuGroup, where it sits at index 1; here it is at index 0.
     */
    public static final int[] ViewStubCompat = {
            16842960,
            16842994,
            16842995 };
}
