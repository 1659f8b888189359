package ui.attrs;

public abstract class StyleableAttrs /* styleable */ {

    public static final int[] emptyAttrsA = { };

    public static final int[] attrsB = { 16842931 };

    public static final int[] attrsC = { 16843071 };

    public static final int[] attrsD = {
            2130968650,
            2130968657,
            2130968810,
            2130969127,
            2130969650,
            2130969793 };

    public static final int[] emptyAttrsE = { };

    public static final int[] attrsF = {
            16843033,
            2130969614,
            2130969776,
            2130969777 };

    public static final int[] attrsG = {
            16843074,
            2130969770,
            2130969771,
            2130969772 };

    public static final int[] attrsH = {
            16842804,
            16843117,
            16843118,
            16843119,
            16843120,
            16843666,
            16843667 };

    public static final int[] emptyAttrsI = { };

    public static final int[] emptyAttrsJ = { };

    public static final int[] attrsK = { 2130968625 };

    public static final int[] attrsL = {
            16843016,
            2130968759,
            2130968760,
            2130968761 };

    public static final int[] attrsM = {
            16843015,
            2130968734,
            2130968744,
            2130968745 };

    public static final int[] emptyAttrsN = { };

    public static final int[] emptyAttrsO = { };

    public static final int[] attrsP = {
            16843436,
            16843437 };

    public static final int[] attrsQ = {
            16842766,
            16842960,
            16843156,
            16843230,
            16843231,
            16843232 };

    public static final int[] emptyAttrsR = { };

    public static final int[] emptyAttrsS = { };

    public static final int[] attrsT = {
            16843126,
            16843465,
            2130969469 };

    public static final int[] attrsU = {
            2130969471,
            2130969478 };

    public static final int[] attrsV = {
            16842930,
            16843126,
            16843131,
            16843362,
            2130969504 };

    public static final int[] emptyAttrsW = { };

    public static final int[] emptyAttrsX = { };

    public static final int[] emptyAttrsY = { };

    public static final int[] attrsZ = {
            16842752,
            16842970,
            2130969473,
            2130969476,
            2130969750 };

    public static final int[] attrsAA = {
            16842964,
            2130968659,
            2130968660 };

    public static final int[] attrsBB = {
            16842960,
            16842994,
            16842995 };
}
