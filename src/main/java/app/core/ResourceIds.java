/*
 * Holds two groups of integer lookup data in nested static classes. Id carries two standalone
 * identifier values, while Styleable carries int arrays of attribute identifiers mixed with many
 * plain int fields whose values all lie between 0 and 123, small enough to act as positions into
 * those arrays. Nothing here runs logic: every member is a public static field set by a constant
 * initializer when its nested class is first initialized, and readers take values straight from
 * the fields. None of the fields is final, so any code can reassign a value or overwrite an array
 * element, and every later reader sees the change.
 */
package app.core;

/**
 * Resource identifier tables: view ids and styleable attribute arrays together with the
 * index constants used to read entries out of those arrays.
 */
public final class ResourceIds {

    /**
     * Groups two standalone identifier values that callers pass on or compare as opaque ints;
     * nothing in this class interprets them or ties them to any array in Styleable.
     */
    public static final class Id {
        /**
         * The private constructor keeps any code outside this class from creating an instance, so
         * its two fields are reached only through the class name, as Id.a or Id.d.
         */
        private Id() {
        }

        /**
         * The value has no meaning on its own and must be matched exactly by whatever receives it.
         * Because the field is not final, it is not a compile-time constant: it cannot serve as a
         * switch case label, and each reader fetches whatever value the field holds at run time.
         */
        public static int a = 2131297452;

        public static int d = 2131296983;
    }

    /**
     * Mixes two kinds of member, int arrays of identifiers and plain int fields that hold small
     * non-negative values. No array here records which position fields belong to it, so a
     * maintainer must pair each position with an array long enough for it: reading eR at position
     * 19 throws ArrayIndexOutOfBoundsException because eR has only 19 entries, numbered 0 to 18.
     */
    public static final class Styleable {

        /**
         * Different names often hold the same number; for example bD and L are both 54, and cH and
         * cN are both 24. These remain separate fields, so reassigning one leaves the other
         * unchanged.
         */
        public static int A = 40;
        public static int B = 43;
        public static int C = 41;
        public static int D = 44;
        public static int E = 45;
        public static int F = 46;
        public static int G = 47;
        public static int H = 49;
        public static int I = 48;
        public static int J = 53;
        public static int K = 51;
        public static int L = 54;
        public static int M = 52;
        public static int N = 50;
        public static int O = 59;
        public static int P = 57;
        public static int Q = 55;
        public static int R = 56;
        public static int S = 58;
        public static int T = 62;
        public static int U = 64;
        public static int V = 63;
        public static int W = 60;
        public static int X = 61;
        public static int Y = 67;
        public static int Z = 69;
        public static int aA = 91;
        public static int aB = 94;
        public static int aC = 97;
        public static int aD = 99;
        public static int aE = 96;
        public static int aF = 95;
        public static int aG = 98;
        public static int aH = 103;
        public static int aI = 100;
        public static int aJ = 101;
        public static int aK = 102;
        public static int aL = 104;
        public static int aM = 107;
        public static int aN = 109;
        public static int aO = 105;
        public static int aP = 106;
        public static int aQ = 108;
        public static int aR = 114;
        public static int aS = 113;
        public static int aT = 111;
        public static int aU = 112;
        public static int aV = 110;
        /**
         * aX and aY sit apart from the other a-prefixed scalars; the name aW belongs to an array
         * declared near the end of the class. Declaration order changes no value, since every
         * initializer is a literal.
         */
        public static int aX = 13;
        public static int aY = 1;
        public static int aa = 66;
        public static int ab = 68;
        public static int ac = 65;
        public static int ad = 74;
        public static int ae = 72;
        public static int af = 70;
        public static int ag = 71;
        public static int ah = 73;
        public static int ai = 75;
        public static int aj = 76;
        public static int ak = 79;
        public static int al = 77;
        public static int am = 78;
        public static int an = 84;
        public static int ao = 81;
        public static int ap = 83;
        public static int aq = 80;
        public static int ar = 82;
        public static int as = 88;
        public static int at = 85;
        public static int au = 89;
        public static int av = 86;
        public static int aw = 87;
        public static int ax = 92;
        public static int ay = 93;
        public static int az = 90;
        public static int bA = 32;
        public static int bB = 34;
        public static int bC = 33;
        public static int bD = 54;
        public static int bE = 31;
        public static int bF = 56;
        public static int bG = 58;
        public static int bH = 59;
        public static int bI = 55;
        public static int bJ = 57;
        public static int bK = 64;
        public static int bL = 60;
        public static int bM = 65;
        public static int bN = 66;
        public static int bO = 67;
        public static int bP = 69;
        public static int bQ = 68;
        public static int bR = 71;
        public static int bS = 70;
        public static int bT = 72;
        public static int bU = 73;
        public static int bV = 76;
        public static int bW = 77;
        public static int bX = 74;
        public static int bY = 75;
        public static int bZ = 80;
        /**
         * ba and bn both hold 0. A zero position always reads the first entry of an array, and
         * fails only against an array with no entries; no array in this class is empty.
         */
        public static int ba = 0;
        public static int bb = 1;
        public static int bc = 8;
        public static int bd = 26;
        public static int be = 24;
        public static int bf = 4;
        public static int bg = 23;
        public static int bh = 7;
        public static int bi = 3;
        public static int bj = 5;
        public static int bk = 6;
        public static int bl = 18;
        public static int bm = 22;
        public static int bn = 0;
        public static int bo = 21;
        public static int bp = 20;
        public static int bq = 16;
        public static int br = 14;
        public static int bs = 17;
        public static int bt = 15;
        public static int bu = 19;
        public static int bv = 28;
        public static int bw = 30;
        public static int bx = 29;
        public static int by = 2;
        public static int bz = 25;
        public static int c = 14;
        public static int cA = 28;
        public static int cB = 107;
        public static int cC = 22;
        public static int cD = 20;
        public static int cE = 16;
        public static int cF = 21;
        public static int cG = 23;
        public static int cH = 24;
        public static int cI = 27;
        public static int cJ = 17;
        public static int cK = 13;
        public static int cL = 18;
        public static int cM = 19;
        public static int cN = 24;
        public static int cO = 4;
        public static int cP = 26;
        public static int cQ = 8;
        public static int cR = 1;
        public static int cS = 7;
        public static int cT = 23;
        public static int cU = 6;
        public static int cV = 3;
        public static int cW = 5;
        public static int cX = 22;
        public static int cY = 20;
        public static int cZ = 0;
        public static int ca = 79;
        public static int cb = 82;
        public static int cc = 78;
        public static int cd = 81;
        public static int ce = 85;
        public static int cf = 87;
        public static int cg = 89;
        public static int ch = 83;
        public static int ci = 88;
        public static int cj = 90;
        public static int ck = 95;
        public static int cl = 94;
        public static int cm = 91;
        public static int cn = 92;
        public static int co = 100;
        public static int cp = 98;
        public static int cq = 101;
        public static int cr = 96;
        public static int cs = 97;
        public static int ct = 103;
        public static int cu = 105;
        public static int cv = 106;
        public static int cw = 102;
        public static int cx = 104;
        public static int cy = 15;
        public static int d = 15;
        public static int dA = 62;
        public static int dB = 67;
        public static int dC = 69;
        public static int dD = 65;
        public static int dE = 68;
        public static int dF = 66;
        public static int dG = 72;
        public static int dH = 70;
        public static int dI = 71;
        public static int dJ = 73;
        public static int dK = 74;
        public static int dL = 76;
        public static int dM = 75;
        public static int dN = 77;
        public static int dO = 79;
        public static int dP = 78;
        public static int dQ = 84;
        public static int dR = 81;
        public static int dS = 80;
        public static int dT = 82;
        public static int dU = 83;
        public static int dV = 87;
        public static int dW = 85;
        public static int dX = 89;
        public static int dY = 88;
        public static int dZ = 86;
        public static int da = 18;
        public static int db = 21;
        public static int dc = 17;
        public static int dd = 19;
        public static int de = 16;
        public static int df = 15;
        public static int dg = 14;
        public static int dh = 2;
        public static int di = 25;
        public static int dj = 29;
        public static int dk = 30;
        public static int dl = 28;
        public static int dm = 31;
        public static int dn = 54;
        /**
         * doAttr2 is an ordinary int field like its neighbours and holds 35; it can be read or
         * reassigned the same way as the others.
         */
        public static int doAttr2 = 35;
        public static int dp = 32;
        public static int dq = 33;
        public static int dr = 55;
        public static int ds = 58;
        public static int dt = 57;
        public static int du = 56;
        public static int dv = 59;
        public static int dw = 61;
        public static int dx = 63;
        public static int dy = 60;
        public static int dz = 64;
        public static int e = 22;
        public static int eA = 120;
        public static int eB = 118;
        public static int eC = 122;
        public static int eD = 121;
        public static int eE = 1;
        public static int eF = 2;

        /**
         * Eleven entries in ascending order, so valid positions run from 0 to 10. Position 10
         * reads 2130969306, the last entry and the only one here above 2130968911.
         */
        public static int[] eG = {2130968639, 2130968902, 2130968903, 2130968904, 2130968905, 2130968906, 2130968907, 2130968909, 2130968910, 2130968911, 2130969306};
        /**
         * At 123, this is the highest value among the scalar fields, so it can only be used with
         * an array of at least 124 entries. Of the arrays whose length is counted here, the
         * longest is gE with 76 entries, so reading any of them at 123 throws
         * ArrayIndexOutOfBoundsException.
         */
        public static int eH = 123;

        public static int eI = 0;
        public static int eJ = 3;
        public static int eK = 4;
        public static int eL = 7;
        public static int eM = 6;
        public static int eN = 5;

        public static int eO = 8;
        public static int eP = 0;
        public static int eQ = 9;
        /**
         * Nineteen entries in ascending order: twelve values starting 1684 first, then seven
         * starting 2130. Its second entry, 16843552, is the first entry of iS, so the same value
         * sits at position 1 here and at position 0 there. Positions are therefore not
         * interchangeable between arrays that share values.
         */
        public static int[] eR = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968901, 2130969049, 2130969330, 2130969332, 2130969672, 2130969674, 2130969676};
        public static int eS = 10;
        public static int eT = 5;
        public static int eU = 8;
        public static int eV = 11;
        public static int eW = 7;
        public static int eX = 9;
        public static int eY = 3;
        public static int eZ = 6;
        public static int ea = 92;
        public static int eb = 94;
        public static int ec = 93;
        public static int ed = 90;
        public static int ee = 91;
        public static int ef = 95;
        public static int eg = 99;
        public static int eh = 98;
        public static int ei = 97;
        public static int ej = 96;
        public static int ek = 101;
        public static int el = 105;
        public static int em = 104;
        public static int en = 100;
        public static int eo = 102;
        public static int ep = 109;
        public static int eq = 107;
        public static int er = 111;
        public static int es = 108;
        public static int et = 106;
        public static int eu = 112;
        public static int ev = 116;
        public static int ew = 117;
        public static int ex = 114;
        public static int ey = 113;
        public static int ez = 119;
        public static int f = 16;
        public static int fA = 14;
        public static int fB = 16;
        /**
         * Twelve entries, valid positions 0 to 11, in ascending order. Every value here starts
         * with 2130, unlike eR and fT, which open with values starting 1684.
         */
        public static int[] fC = {2130968901, 2130968944, 2130969049, 2130969133, 2130969332, 2130969374, 2130969376, 2130969377, 2130969378, 2130969379, 2130969486, 2130969674};
        public static int fD = 18;
        public static int fE = 20;
        public static int fF = 19;
        public static int fG = 17;
        public static int fH = 4;
        public static int fI = 3;
        public static int fJ = 1;
        public static int fK = 2;
        public static int fL = 0;
        public static int fM = 6;
        public static int fN = 7;
        public static int fO = 8;
        public static int fP = 9;
        public static int fQ = 5;
        public static int fR = 10;

        public static int fS = 0;
        /**
         * Twenty-one entries in ascending order. It leaves out 16843552 and 16843553, which eR
         * holds, so 16843554 moves from position 3 in eR to position 1 here, and every later
         * shared entry shifts the same way.
         */
        public static int[] fT = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968901, 2130969049, 2130969330, 2130969332, 2130969674, 2130969676, 2130969706, 2130969707, 2130969708, 2130969709, 2130969710};
        public static int fU = 9;
        public static int fV = 11;
        public static int fW = 5;
        public static int fX = 7;
        public static int fY = 6;
        public static int fZ = 4;
        public static int fa = 4;
        public static int fb = 2;
        public static int fc = 1;
        public static int fd = 13;
        public static int fe = 15;
        public static int ff = 12;
        public static int fg = 10;
        public static int fh = 14;
        public static int fi = 9;
        public static int fj = 18;
        public static int fk = 0;
        public static int fl = 17;
        /**
         * Matches fT exactly at positions 0 to 15 and differs only in its last five entries, which
         * run from 2130969707 to 2130969711 instead of 2130969706 to 2130969710. A position of 16
         * therefore reads 2130969706 from fT but 2130969707 from this array, and position 20 is
         * valid in both arrays but returns a different value from each.
         */
        public static int[] fm = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968901, 2130969049, 2130969330, 2130969332, 2130969674, 2130969676, 2130969707, 2130969708, 2130969709, 2130969710, 2130969711};
        public static int fn = 5;
        public static int fo = 7;
        public static int fp = 6;
        public static int fq = 3;
        public static int fr = 4;
        public static int fs = 8;
        public static int ft = 11;
        public static int fu = 2;
        public static int fv = 1;
        public static int fw = 10;
        public static int fx = 13;
        public static int fy = 12;
        public static int fz = 15;
        public static int g = 17;
        public static int gA = 6;
        public static int gB = 12;
        public static int gC = 2;
        public static int gD = 8;
        /**
         * Seventy-six entries in ascending order, so the highest valid position is 75. The first
         * nine values start with 1684 and the rest start with 2130. The values from 2130969155 to
         * 2130969188 form one unbroken run of 34 entries, and the run skips 2130969189 before
         * continuing at 2130969190.
         */
        public static int[] gE = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968664, 2130968665, 2130968666, 2130968739, 2130968828, 2130968829, 2130969053, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969214, 2130969226, 2130969299, 2130969303, 2130969308, 2130969312};

        public static int gF = 4;
        public static int gG = 3;
        public static int gH = 7;
        public static int gI = 5;

        public static int gJ = 1;
        public static int gK = 12;
        public static int gL = 11;
        public static int gM = 9;
        public static int gN = 10;

        public static int gO = 0;
        public static int gP = 16;
        public static int gQ = 15;
        public static int gR = 13;
        public static int gS = 17;
        public static int gT = 18;
        public static int gU = 24;
        public static int gV = 22;
        public static int gW = 19;
        public static int gX = 25;
        public static int gY = 23;
        public static int gZ = 29;
        public static int ga = 3;
        public static int gb = 2;
        public static int gc = 1;
        public static int gd = 11;
        public static int ge = 10;
        public static int gf = 8;
        public static int gg = 12;
        public static int gh = 13;
        public static int gi = 14;
        public static int gj = 15;
        public static int gk = 17;
        public static int gl = 20;
        public static int gm = 1;
        /**
         * Thirteen entries, valid positions 0 to 12, in ascending order. All of them start with
         * 2130, and the array closes with two runs of three consecutive values, 2130969678 to
         * 2130969680 and 2130969700 to 2130969702.
         */
        public static int[] gn = {2130969049, 2130969332, 2130969333, 2130969334, 2130969348, 2130969350, 2130969351, 2130969678, 2130969679, 2130969680, 2130969700, 2130969701, 2130969702};
        public static int go = 18;

        public static int gp = 0;
        public static int gq = 6;
        public static int gr = 5;
        public static int gs = 2;
        public static int gt = 3;
        public static int gu = 4;
        public static int gv = 8;
        public static int gw = 7;
        public static int gx = 11;
        public static int gy = 10;
        public static int gz = 9;
        public static int h = 5;
        public static int hA = 60;
        public static int hB = 54;
        public static int hC = 55;
        public static int hD = 62;
        public static int hE = 66;
        public static int hF = 64;
        public static int hG = 67;
        public static int hH = 65;
        public static int hI = 68;
        /**
         * Two entries, so only positions 0 and 1 are valid. A position field holding 2 or more
         * throws ArrayIndexOutOfBoundsException when used with this array.
         */
        public static int[] hJ = {2130969349, 2130969352};
        /**
         * Ten entries in ascending order, valid positions 0 to 9. The three consecutive values
         * 2130969416 to 2130969418 also appear in b and aW.
         */
        public static int[] hK = {2130968631, 2130968632, 2130968944, 2130969329, 2130969331, 2130969374, 2130969416, 2130969417, 2130969418, 2130969674};
        public static int hL = 69;
        public static int hM = 71;
        /**
         * Six entries in ascending order, valid positions 0 to 5. Its third entry, 2130969146,
         * also appears in a.
         */
        public static int[] hN = {2130968635, 2130968900, 2130969146, 2130969319, 2130969330, 2130969477};
        public static int hO = 0;
        public static int hP = 0;
        public static int hQ = 1;
        public static int hR = 1;
        public static int hS = 5;
        /**
         * Two entries, valid positions 0 and 1. The second entry, 2130969147, also appears in je,
         * where it sits at position 5.
         */
        public static int[] hT = {2130968917, 2130969147};
        public static int hU = 4;
        public static int hV = 3;
        public static int hW = 2;
        public static int hX = 1;
        public static int hY = 1;
        public static int hZ = 0;
        public static int ha = 28;
        public static int hb = 26;
        public static int hc = 27;
        public static int hd = 30;
        public static int he = 31;
        public static int hf = 34;
        public static int hg = 33;
        public static int hh = 38;
        public static int hi = 32;
        public static int hj = 40;
        public static int hk = 41;
        public static int hl = 43;
        public static int hm = 42;
        public static int hn = 39;
        public static int ho = 48;
        public static int hp = 46;
        public static int hq = 44;
        public static int hr = 45;
        public static int hs = 47;
        public static int ht = 52;
        public static int hu = 50;
        public static int hv = 53;
        public static int hw = 49;
        public static int hx = 51;
        public static int hy = 56;
        public static int hz = 61;
        public static int i = 0;
        public static int iA = 11;
        public static int iB = 14;
        public static int iC = 15;
        public static int iD = 16;
        public static int iE = 18;
        public static int iF = 17;
        public static int iG = 0;
        public static int iH = 4;
        public static int iI = 3;
        public static int iJ = 1;
        /**
         * Five entries mixing two values that start with 1684 and three that start with 2130, in
         * ascending order. Position 4 reads 2130969703, which is also the last entry of b and aW.
         */
        public static int[] iK = {16842972, 16843551, 2130969189, 2130969330, 2130969703};
        /**
         * Two entries, valid positions 0 and 1. Its first entry, 16842960, is also the first entry
         * of je and jw, and its second, 2130968830, is also the first entry of js.
         */
        public static int[] iL = {16842960, 2130968830};
        public static int iM = 0;
        /**
         * A single entry, so 0 is the only valid position; reading at position 1 or higher throws
         * ArrayIndexOutOfBoundsException.
         */
        public static int[] iN = {2130968919};
        public static int iO = 0;
        public static int iP = 1;
        public static int iQ = 7;
        public static int iR = 8;
        /**
         * Twelve entries in ascending order, valid positions 0 to 11. Because it starts at
         * 16843552, the value that sits at position 1 in eR, a position that is right for eR reads
         * the next entry when applied here.
         */
        public static int[] iS = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969672};
        public static int iT = 6;
        public static int iU = 10;
        public static int iV = 0;

        public static int iW = 4;
        public static int iX = 2;
        public static int iY = 1;
        public static int iZ = 5;
        public static int ia = 2;
        public static int ib = 0;
        public static int ic = 5;
        public static int id = 7;
        public static int ie = 3;
        /**
         * ifAttr2 is an ordinary int field like its neighbours and holds 6; it can be read or
         * reassigned the same way as the others.
         */
        public static int ifAttr2 = 6;
        public static int ig = 4;
        public static int ih = 0;
        public static int ii = 9;
        public static int ij = 8;
        public static int ik = 1;
        /**
         * Two entries, valid positions 0 and 1, in ascending order.
         */
        public static int[] il = {2130968781, 2130969572};
        public static int im = 3;
        public static int in = 2;
        /**
         * Nineteen entries in ascending order, valid positions 0 to 18. It contains the five
         * consecutive values 2130969500 to 2130969504 starting at position 11, so position 13
         * reads 2130969502.
         */
        public static int[] io = {2130968641, 2130968941, 2130968942, 2130968943, 2130969229, 2130969295, 2130969302, 2130969335, 2130969343, 2130969354, 2130969440, 2130969500, 2130969501, 2130969502, 2130969503, 2130969504, 2130969660, 2130969661, 2130969662};

        public static int ip = 0;
        public static int iq = 1;
        public static int ir = 6;
        public static int is = 8;
        public static int it = 7;
        public static int iu = 5;
        public static int iv = 4;
        public static int iw = 12;
        public static int ix = 10;
        public static int iy = 9;
        public static int iz = 13;
        public static int j = 1;
        public static int jA = 5;
        public static int jB = 6;
        public static int jC = 7;
        public static int jD = 4;
        public static int jE = 9;
        public static int jF = 12;
        public static int jG = 10;
        public static int jH = 11;
        public static int jI = 8;
        public static int jJ = 13;
        public static int jL = 14;
        public static int jM = 0;
        /**
         * A single entry, so only position 0 is valid. The same value, 2130968825, also appears in
         * a.
         */
        public static int[] jN = {2130968825};
        public static int ja = 0;
        public static int jb = 3;
        public static int jc = 9;
        public static int jd = 11;
        /**
         * Eleven entries in ascending order, valid positions 0 to 10. It opens with 16842960, the
         * same first entry as iL and jw, so a position of 0 reads the same value from all three
         * arrays.
         */
        public static int[] je = {16842960, 2130968648, 2130968826, 2130968827, 2130968958, 2130969147, 2130969328, 2130969374, 2130969507, 2130969673, 2130969675};
        public static int jf = 5;
        public static int jg = 3;
        public static int jh = 4;
        public static int ji = 1;
        public static int jj = 2;
        public static int jk = 10;
        public static int jl = 6;
        public static int jm = 9;
        public static int jn = 7;
        public static int jo = 8;
        public static int jp = 2;
        public static int jq = 3;
        public static int jr = 1;
        /**
         * Five entries in ascending order, valid positions 0 to 4. After its first entry come the
         * four consecutive values 2130969434 to 2130969437.
         */
        public static int[] js = {2130968830, 2130969434, 2130969435, 2130969436, 2130969437};

        public static int jt = 0;
        public static int ju = 1;
        public static int jv = 0;
        /**
         * Fifteen entries in ascending order, valid positions 0 to 14. It shares its first entry
         * with je but then diverges, so position 1 reads 2130968576 here and 2130968648 in je.
         */
        public static int[] jw = {16842960, 2130968576, 2130968577, 2130968780, 2130968958, 2130969085, 2130969086, 2130969328, 2130969332, 2130969353, 2130969374, 2130969464, 2130969673, 2130969690, 2130969699};
        public static int jx = 4;
        public static int jy = 2;
        public static int jz = 3;
        public static int k = 2;
        public static int l = 3;
        public static int m = 4;
        public static int n = 19;
        public static int o = 18;
        public static int p = 6;
        public static int q = 26;
        public static int r = 34;
        public static int s = 27;
        public static int t = 25;
        public static int u = 39;
        public static int v = 37;
        public static int w = 36;
        public static int x = 35;
        public static int y = 38;

        public static int z = 42;

        /**
         * A long ascending array that opens with 27 entries starting with 1684 and then continues
         * with entries starting with 2130. Its opening thirteen values match cz exactly, but at
         * position 13 this array reads 16843551 while cz reads 16843189, because cz inserts two
         * extra values there.
         */
        public static int[] b = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968631, 2130968632, 2130968664, 2130968665, 2130968666, 2130968739, 2130968828, 2130968829, 2130968944, 2130969015, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969024, 2130969025, 2130969026, 2130969027, 2130969029, 2130969030, 2130969031, 2130969032, 2130969033, 2130969053, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969214, 2130969226, 2130969330, 2130969331, 2130969374, 2130969382, 2130969388, 2130969416, 2130969417, 2130969418, 2130969672, 2130969674, 2130969676, 2130969703};

        /**
         * Ascending like the other arrays but built from a different opening run. Its second entry
         * is 16842965, not 16842960 as in b and aW, so positions taken from those arrays land on
         * different values here from position 1 onward.
         */
        public static int[] a = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968664, 2130968665, 2130968666, 2130968739, 2130968774, 2130968775, 2130968776, 2130968777, 2130968778, 2130968825, 2130968828, 2130968829, 2130969015, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969024, 2130969025, 2130969026, 2130969027, 2130969029, 2130969030, 2130969031, 2130969032, 2130969033, 2130969053, 2130969146, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969214, 2130969222, 2130969226};

        /**
         * Close to b but not identical: it drops several entries that b holds, for example
         * 2130968829, and adds 2130969332. Every entry after a dropped or added value sits at a
         * different position than in b, so positions must be matched to this array specifically.
         */
        public static int[] aW = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968631, 2130968632, 2130968664, 2130968665, 2130968666, 2130968739, 2130968828, 2130968944, 2130969015, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969024, 2130969025, 2130969026, 2130969027, 2130969029, 2130969030, 2130969031, 2130969032, 2130969033, 2130969053, 2130969155, 2130969156, 2130969157, 2130969161, 2130969165, 2130969166, 2130969167, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969184, 2130969189, 2130969190, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969214, 2130969226, 2130969330, 2130969331, 2130969332, 2130969374, 2130969382, 2130969388, 2130969416, 2130969417, 2130969418, 2130969672, 2130969674, 2130969676, 2130969703};

        /**
         * Two entries, valid positions 0 and 1. Its first entry is 2130968831, one above the
         * 2130968830 that opens js and ends iL.
         */
        public static int[] aZ = {2130968831, 2130969387};

        /**
         * Matches b through position 12, then places 16843189 and 16843190 at positions 13 and 14.
         * Every entry b holds at position 13 or later, such as 16843551, therefore sits at least
         * two places further on here, which makes cz[15] equal to b[13].
         */
        public static int[] cz = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968631, 2130968632, 2130968664, 2130968665, 2130968666, 2130968739, 2130968824, 2130968828, 2130968829, 2130968925, 2130968944, 2130969015, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969024, 2130969025, 2130969026, 2130969027, 2130969029, 2130969030, 2130969031, 2130969032, 2130969033, 2130969053, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969197, 2130969198, 2130969199, 2130969200, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969214, 2130969226, 2130969330, 2130969331, 2130969374, 2130969382, 2130969388, 2130969418, 2130969674, 2130969676};
    }
}
