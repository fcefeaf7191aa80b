/*
 * Holds int constants grouped by resource kind in nested classes, each with a private constructor
 * so nothing is instantiated, and adds under Styleable int arrays that repeat Attr values
 * alongside small index constants. Every int field is a compile-time constant, so code compiled
 * against R2 embeds the number itself rather than reading the field, and a changed value reaches
 * callers only when they are recompiled.
 */
package com.google.android.exoplayer2.ext.av1;

/**
 * Final with a private constructor, R2 serves only as a namespace whose members are reached
 * statically, as in R2.Attr.attrRes1.
 */
public final class R2 {

    /**
     * Private and empty, so no code outside R2 can create an instance; each nested class repeats
     * the pattern.
     */
    private R2() {
    }

    /**
     * Several values here reappear as Styleable array elements, e.g. attrRes15 and attrRes16 are
     * exactly the two elements of styleableArrA, so changing one here without its array element
     * leaves them out of step; attrRes14 is the only value found in no array.
     */
    public static final class Attr {
        public static final int attrRes1 = 0x7f040033;
        public static final int attrRes2 = 0x7f0401bc;
        public static final int attrRes3 = 0x7f0401be;
        public static final int attrRes4 = 0x7f0401bf;
        public static final int attrRes5 = 0x7f0401c0;
        public static final int attrRes6 = 0x7f0401c1;
        public static final int attrRes7 = 0x7f0401c2;
        public static final int attrRes8 = 0x7f0401c3;
        public static final int attrRes9 = 0x7f0401c4;
        public static final int attrRes10 = 0x7f0401c5;
        public static final int attrRes11 = 0x7f0401c6;
        public static final int attrRes12 = 0x7f0401c7;
        public static final int attrRes13 = 0x7f04021c;
        public static final int attrRes14 = 0x7f040305;
        public static final int attrRes15 = 0x7f04034a;
        public static final int attrRes16 = 0x7f040375;
        public static final int attrRes17 = 0x7f04043e;

        private Attr() {
        }
    }

    /**
     * As compile-time constants these can serve as switch case labels or annotation values, which
     * the Styleable arrays cannot.
     */
    public static final class Bool {
        public static final int boolRes1 = 0x7f06001b;
        public static final int boolRes2 = 0x7f06001c;
        public static final int boolRes3 = 0x7f060105;
        public static final int boolRes4 = 0x7f060106;

        private Bool() {
        }
    }

    /**
     * Not one contiguous run: dimenRes1 to dimenRes7 step by one, then dimenRes8 jumps ahead and
     * steps by one again up to dimenRes22.
     */
    public static final class Dimen {
        public static final int dimenRes1 = 0x7f070082;
        public static final int dimenRes2 = 0x7f070083;
        public static final int dimenRes3 = 0x7f070084;
        public static final int dimenRes4 = 0x7f070085;
        public static final int dimenRes5 = 0x7f070086;
        public static final int dimenRes6 = 0x7f070087;
        public static final int dimenRes7 = 0x7f070088;
        public static final int dimenRes8 = 0x7f070211;
        public static final int dimenRes9 = 0x7f070212;
        public static final int dimenRes10 = 0x7f070213;
        public static final int dimenRes11 = 0x7f070214;
        public static final int dimenRes12 = 0x7f070215;
        public static final int dimenRes13 = 0x7f070216;
        public static final int dimenRes14 = 0x7f070217;
        public static final int dimenRes15 = 0x7f070218;
        public static final int dimenRes16 = 0x7f070219;
        public static final int dimenRes17 = 0x7f07021a;
        public static final int dimenRes18 = 0x7f07021b;
        public static final int dimenRes19 = 0x7f07021c;
        public static final int dimenRes20 = 0x7f07021d;
        public static final int dimenRes21 = 0x7f07021e;
        public static final int dimenRes22 = 0x7f07021f;

        private Dimen() {
        }
    }

    /**
     * Twelve constants stepping by one from drawableRes1 to drawableRes12.
     */
    public static final class Drawable {
        public static final int drawableRes1 = 0x7f08026d;
        public static final int drawableRes2 = 0x7f08026e;
        public static final int drawableRes3 = 0x7f08026f;
        public static final int drawableRes4 = 0x7f080270;
        public static final int drawableRes5 = 0x7f080271;
        public static final int drawableRes6 = 0x7f080272;
        public static final int drawableRes7 = 0x7f080273;
        public static final int drawableRes8 = 0x7f080274;
        public static final int drawableRes9 = 0x7f080275;
        public static final int drawableRes10 = 0x7f080276;
        public static final int drawableRes11 = 0x7f080277;
        public static final int drawableRes12 = 0x7f080278;

        private Drawable() {
        }
    }

    /**
     * Upper-case letter names come first, then lower-case names interleaved with letter-plus-zero
     * names; the numbers do not follow name order, so no value can be worked out from a name's
     * position.
     */
    public static final class Id {
        public static final int idResUpperA = 0x7f0a0029;
        public static final int idResUpperB = 0x7f0a002a;
        public static final int idResUpperC = 0x7f0a002b;
        public static final int idResUpperD = 0x7f0a002c;
        public static final int idResUpperE = 0x7f0a002d;
        public static final int idResUpperF = 0x7f0a002e;
        public static final int idResUpperG = 0x7f0a002f;
        public static final int idResUpperH = 0x7f0a0038;
        public static final int idResUpperI = 0x7f0a003a;
        public static final int idResUpperJ = 0x7f0a003b;
        public static final int idResUpperK = 0x7f0a0041;
        public static final int idResUpperL = 0x7f0a0042;
        public static final int idResUpperM = 0x7f0a0056;
        public static final int idResUpperN = 0x7f0a0063;
        public static final int idResUpperO = 0x7f0a00a2;
        public static final int idResUpperP = 0x7f0a00c7;
        public static final int idResUpperQ = 0x7f0a012d;
        public static final int idResUpperR = 0x7f0a0140;
        public static final int idResUpperS = 0x7f0a0145;
        public static final int idResUpperT = 0x7f0a0171;
        public static final int idResUpperU = 0x7f0a0175;
        public static final int idResUpperV = 0x7f0a0176;
        public static final int idResUpperW = 0x7f0a0177;
        public static final int idResUpperX = 0x7f0a0178;
        public static final int idResUpperY = 0x7f0a0179;
        public static final int idResUpperZ = 0x7f0a0185;
        /**
         * From here each lower-case name is followed by one ending in zero; the lower-case run
         * steps by one from idResLowerA to idResLowerZ, ending just below idResUpperA.
         */
        public static final int idResLowerA = 0x7f0a000f;
        public static final int idResA0 = 0x7f0a0186;
        public static final int idResLowerB = 0x7f0a0010;
        public static final int idResB0 = 0x7f0a022d;
        public static final int idResLowerC = 0x7f0a0011;
        public static final int idResC0 = 0x7f0a022e;
        public static final int idResLowerD = 0x7f0a0012;
        public static final int idResD0 = 0x7f0a022f;
        public static final int idResLowerE = 0x7f0a0013;
        public static final int idResE0 = 0x7f0a0230;
        public static final int idResLowerF = 0x7f0a0014;
        public static final int idResF0 = 0x7f0a0255;
        public static final int idResLowerG = 0x7f0a0015;
        public static final int idResG0 = 0x7f0a0256;
        public static final int idResLowerH = 0x7f0a0016;
        public static final int idResH0 = 0x7f0a02aa;
        public static final int idResLowerI = 0x7f0a0017;
        public static final int idResI0 = 0x7f0a02ab;
        public static final int idResLowerJ = 0x7f0a0018;
        public static final int idResJ0 = 0x7f0a02ac;
        public static final int idResLowerK = 0x7f0a0019;
        public static final int idResK0 = 0x7f0a02ad;
        public static final int idResLowerL = 0x7f0a001a;
        public static final int idResL0 = 0x7f0a02ae;
        public static final int idResLowerM = 0x7f0a001b;
        public static final int idResM0 = 0x7f0a02af;
        public static final int idResLowerN = 0x7f0a001c;
        public static final int idResN0 = 0x7f0a02b0;
        public static final int idResLowerO = 0x7f0a001d;
        public static final int idResO0 = 0x7f0a02b1;
        public static final int idResLowerP = 0x7f0a001e;
        public static final int idResP0 = 0x7f0a02b2;
        public static final int idResLowerQ = 0x7f0a001f;
        public static final int idResQ0 = 0x7f0a02b3;
        public static final int idResLowerR = 0x7f0a0020;
        public static final int idResR0 = 0x7f0a02b4;
        public static final int idResLowerS = 0x7f0a0021;
        public static final int idResS0 = 0x7f0a02b5;
        public static final int idResLowerT = 0x7f0a0022;
        public static final int idResT0 = 0x7f0a02b6;
        public static final int idResLowerU = 0x7f0a0023;
        public static final int idResU0 = 0x7f0a02bb;
        public static final int idResLowerV = 0x7f0a0024;
        public static final int idResV0 = 0x7f0a02bc;
        public static final int idResLowerW = 0x7f0a0025;
        public static final int idResW0 = 0x7f0a02ce;
        public static final int idResLowerX = 0x7f0a0026;
        public static final int idResX0 = 0x7f0a02d1;
        public static final int idResLowerY = 0x7f0a0027;
        public static final int idResY0 = 0x7f0a0355;
        public static final int idResLowerZ = 0x7f0a0028;

        private Id() {
        }
    }

    /**
     * A nested class called Integer would shadow java.lang.Integer for unqualified uses of that
     * name inside R2.
     */
    public static final class Integers {
        public static final int integerRes1 = 0x7f0b0024;

        private Integers() {
        }
    }

    /**
     * Not contiguous; only pairs such as layoutRes2 and layoutRes3 differ by one.
     */
    public static final class Layout {
        public static final int layoutRes1 = 0x7f0d0030;
        public static final int layoutRes2 = 0x7f0d00bc;
        public static final int layoutRes3 = 0x7f0d00bd;
        public static final int layoutRes4 = 0x7f0d00c4;
        public static final int layoutRes5 = 0x7f0d00c5;
        public static final int layoutRes6 = 0x7f0d00c9;
        public static final int layoutRes7 = 0x7f0d00ca;

        private Layout() {
        }
    }

    /**
     * Two constants, one apart.
     */
    public static final class Mipmap {
        public static final int mipmapRes1 = 0x7f0e0001;
        public static final int mipmapRes2 = 0x7f0e0002;

        private Mipmap() {
        }
    }

    /**
     * A nested class called String would shadow java.lang.String throughout R2, including in any
     * String-typed code placed here.
     */
    public static final class Strings {
        public static final int stringRes1 = 0x7f1200a4;
        public static final int stringRes2 = 0x7f1200a5;
        public static final int stringRes3 = 0x7f1200a6;
        public static final int stringRes4 = 0x7f1200a7;
        public static final int stringRes5 = 0x7f1200a8;
        public static final int stringRes6 = 0x7f1200a9;
        public static final int stringRes7 = 0x7f1200aa;
        public static final int stringRes8 = 0x7f1200ab;
        public static final int stringRes9 = 0x7f1200ac;
        public static final int stringRes10 = 0x7f120144;

        private Strings() {
        }
    }

    /**
     * Two clusters: styleRes1 to styleRes5 close together, and styleRes6 and styleRes7 adjacent
     * further on.
     */
    public static final class Style {
        public static final int styleRes1 = 0x7f1301c5;
        public static final int styleRes2 = 0x7f1301c6;
        public static final int styleRes3 = 0x7f1301c8;
        public static final int styleRes4 = 0x7f1301cb;
        public static final int styleRes5 = 0x7f1301cd;
        public static final int styleRes6 = 0x7f1302ce;
        public static final int styleRes7 = 0x7f1302cf;

        private Style() {
        }
    }

    /**
     * Holds int index constants, each a position from 0 to 11, and int arrays of attribute values;
     * an index is meaningful only against an array longer than it, e.g. 11 fits only
     * styleableArrC, the single twelve-element array.
     */
    public static final class Styleable {
        /**
         * The same number recurs under different names, such as 8 for styleableUpperA and
         * styleableUpperL, so a value alone does not say which array it indexes.
         */
        public static final int styleableUpperA = 8;
        public static final int styleableUpperB = 9;
        /**
         * styleableUpperD to styleableUpperO run from 0 to 11, twelve names, the same count as the
         * elements of styleableArrC.
         */
        public static final int styleableUpperD = 0;
        public static final int styleableUpperE = 1;
        public static final int styleableUpperF = 2;
        public static final int styleableUpperG = 3;
        public static final int styleableUpperH = 4;
        public static final int styleableUpperI = 5;
        public static final int styleableUpperJ = 6;
        public static final int styleableUpperK = 7;
        public static final int styleableUpperL = 8;
        public static final int styleableUpperM = 9;
        public static final int styleableUpperN = 10;
        public static final int styleableUpperO = 11;
        public static final int styleableUpperQ = 0;
        public static final int styleableUpperR = 1;
        public static final int styleableLowerB = 0;
        public static final int styleableLowerC = 1;
        /**
         * styleableLowerE to styleableLowerI run from 0 to 4, the same count as the five elements
         * of styleableArrD.
         */
        public static final int styleableLowerE = 0;
        public static final int styleableLowerF = 1;
        public static final int styleableLowerG = 2;
        public static final int styleableLowerH = 3;
        public static final int styleableLowerI = 4;
        /**
         * styleableLowerK to styleableLowerQ run from 0 to 6, the same count as the seven elements
         * of styleableArrJ.
         */
        public static final int styleableLowerK = 0;
        public static final int styleableLowerL = 1;
        public static final int styleableLowerM = 2;
        public static final int styleableLowerN = 3;
        public static final int styleableLowerO = 4;
        public static final int styleableLowerP = 5;
        public static final int styleableLowerQ = 6;
        /**
         * styleableLowerS to styleableLowerZ run from 0 to 7; with styleableUpperA and
         * styleableUpperB at 8 and 9 they make ten consecutive positions, the length of
         * styleableArrR.
         */
        public static final int styleableLowerS = 0;
        public static final int styleableLowerT = 1;
        public static final int styleableLowerU = 2;
        public static final int styleableLowerV = 3;
        public static final int styleableLowerW = 4;
        public static final int styleableLowerX = 5;
        public static final int styleableLowerY = 6;
        public static final int styleableLowerZ = 7;
        /**
         * Its two elements equal attrRes15 and attrRes16; in this and every array below, elements
         * ascend numerically.
         */
        public static final int[] styleableArrA = {0x7f04034a, 0x7f040375};
        /**
         * The last two elements equal attrRes1 and attrRes13; the first three have no counterpart
         * in Attr, and the first also opens styleableArrP.
         */
        public static final int[] styleableArrD = {0x010101a5, 0x0101031f, 0x01010647, 0x7f040033, 0x7f04021c};
        /**
         * Exactly attrRes3 through attrRes9, seven values stepping by one; attrRes2 sits in
         * styleableArrR instead.
         */
        public static final int[] styleableArrJ = {0x7f0401be, 0x7f0401bf, 0x7f0401c0, 0x7f0401c1, 0x7f0401c2, 0x7f0401c3, 0x7f0401c4};
        /**
         * Mixes five values absent from Attr with attrRes2, attrRes10, attrRes11, attrRes12 and
         * attrRes17.
         */
        public static final int[] styleableArrR = {0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f0401bc, 0x7f0401c5, 0x7f0401c6, 0x7f0401c7, 0x7f04043e};
        /**
         * The only array with no element drawn from Attr and the longest, so every index up to 11
         * fits it.
         */
        public static final int[] styleableArrC = {0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4, 0x01010201, 0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513};
        /**
         * Its first element is the same value as the first element of styleableArrD.
         */
        public static final int[] styleableArrP = {0x010101a5, 0x01010514};

        /**
         * Private like the other nested constructors, keeping Styleable a static holder.
         */
        private Styleable() {
        }
    }
}
