/*
 * Gathers int constants that other code reads by field name. The class has no methods, no mutable
 * state and no order of calls to keep. The first block has 437 fields, each set to a number
 * written in place and grouped by a letter and a numeric suffix; no two of those numbers are
 * equal. The second block has 446 fields, each set to the R.string member of the same name, so its
 * values come from there rather than from literals. A caller depends only on a field's name and
 * the value it reads.
 */
package app.res;

// Resource id constants.
public final class StringIds {
    /**
     * Opens the stringX groups, A through Z. Each group has a base field plus suffixes 0 to 6, so
     * eight fields per group and 208 in all. Within a group the value rises with the suffix, here
     * from 2132017188 at stringA to 2132018024 at stringA6. Each initializer is a constant
     * expression on a static final int, so Java copies the number into any class that reads
     * stringA. A changed value reaches such a class only after that class is compiled again.
     */
    public static final int stringA = 2132017188;
    /**
     * Suffix-0 values of the stringX groups run from 2132017269 here to 2132017310 at stringZ0,
     * rising with the letter. The band sits above the stringLowerX suffix-0 band, which tops out
     * at 2132017264 in stringLowerZ0. It sits below the stringLowerX suffix-1 band, which starts
     * at 2132017316. The literal values therefore sort as one interleaved sequence of alternating
     * bands.
     */
    public static final int stringA0 = 2132017269;
    /**
     * The suffix-1 band here spans 2132017371 to 2132017411 at stringZ1. It follows stringLowerZ1
     * at 2132017370 and precedes stringLowerA2 at 2132017412, with no number skipped on either
     * side.
     */
    public static final int stringA1 = 2132017371;
    /**
     * Suffix 2 spans 2132017458 to 2132017494 at stringZ2. The stringLowerX suffix-2 band ends one
     * below, at 2132017457 in stringLowerZ2, and stringLowerA3 resumes at 2132017496.
     */
    public static final int stringA2 = 2132017458;
    /**
     * Suffix 3 spans 2132017534 to 2132017597 at stringZ3, starting one above stringLowerZ3 at
     * 2132017533. The next value up in the block is stringLowerA4 at 2132017598.
     */
    public static final int stringA3 = 2132017534;
    /**
     * Suffix 4 spans 2132017680 to 2132017725. Below it, 22 numbers from 2132017658 to 2132017679
     * are held by no field, since the stringLowerX suffix-4 band stops at 2132017657. Adding one
     * to stringLowerZ4 therefore gives 2132017658, not stringA4; a field has to be read by name,
     * not reached by offset from a neighbour.
     */
    public static final int stringA4 = 2132017680;
    /**
     * Suffix 5 spans 2132017791 to 2132017959 at stringZ5, a band 168 steps wide, the widest of
     * the stringX bands. It starts one above stringLowerZ5 at 2132017790.
     */
    public static final int stringA5 = 2132017791;
    /**
     * Suffix 6 spans 2132018024 to 2132018070, one above stringLowerZ6 at 2132018023. The stringX
     * groups stop here at suffix 6. Groups stringLowerA to stringLowerU go on to a suffix-7 band
     * that starts at 2132018072.
     */
    public static final int stringA6 = 2132018024;

    /**
     * Groups rise in value in letter order as well as in text order: stringB at 2132017191 is
     * above stringA at 2132017188. The numbers 2132017189 and 2132017190 belong to no field, so
     * neighbouring fields can differ by more than one.
     */
    public static final int stringB = 2132017191;
    public static final int stringB0 = 2132017271;
    public static final int stringB1 = 2132017372;
    public static final int stringB2 = 2132017459;
    public static final int stringB3 = 2132017535;
    public static final int stringB4 = 2132017681;
    public static final int stringB5 = 2132017808;
    public static final int stringB6 = 2132018026;

    public static final int stringC = 2132017192;
    public static final int stringC0 = 2132017272;
    public static final int stringC1 = 2132017373;
    public static final int stringC2 = 2132017460;
    public static final int stringC3 = 2132017536;
    public static final int stringC4 = 2132017682;
    public static final int stringC5 = 2132017817;
    public static final int stringC6 = 2132018027;

    public static final int stringD = 2132017193;
    public static final int stringD0 = 2132017273;
    public static final int stringD1 = 2132017374;
    public static final int stringD2 = 2132017461;
    public static final int stringD3 = 2132017537;
    /**
     * stringD4 at 2132017684 skips 2132017683 after stringC4 at 2132017682. Values rise with the
     * letter but are not contiguous even inside one band.
     */
    public static final int stringD4 = 2132017684;
    public static final int stringD5 = 2132017840;
    public static final int stringD6 = 2132018028;

    public static final int stringE = 2132017197;
    public static final int stringE0 = 2132017274;
    public static final int stringE1 = 2132017375;
    public static final int stringE2 = 2132017462;
    public static final int stringE3 = 2132017538;
    public static final int stringE4 = 2132017686;
    public static final int stringE5 = 2132017842;
    public static final int stringE6 = 2132018030;

    public static final int stringF = 2132017199;
    public static final int stringF0 = 2132017275;
    public static final int stringF1 = 2132017377;
    public static final int stringF2 = 2132017463;
    public static final int stringF3 = 2132017539;
    public static final int stringF4 = 2132017687;
    public static final int stringF5 = 2132017843;
    public static final int stringF6 = 2132018031;

    public static final int stringG = 2132017200;
    public static final int stringG0 = 2132017276;
    public static final int stringG1 = 2132017378;
    public static final int stringG2 = 2132017465;
    public static final int stringG3 = 2132017540;
    public static final int stringG4 = 2132017690;
    public static final int stringG5 = 2132017845;
    public static final int stringG6 = 2132018032;

    public static final int stringH = 2132017202;
    public static final int stringH0 = 2132017278;
    public static final int stringH1 = 2132017379;
    public static final int stringH2 = 2132017469;
    public static final int stringH3 = 2132017541;
    public static final int stringH4 = 2132017691;
    public static final int stringH5 = 2132017847;
    public static final int stringH6 = 2132018033;

    public static final int stringI = 2132017203;
    public static final int stringI0 = 2132017280;
    public static final int stringI1 = 2132017380;
    public static final int stringI2 = 2132017472;
    public static final int stringI3 = 2132017542;
    public static final int stringI4 = 2132017693;
    public static final int stringI5 = 2132017848;
    public static final int stringI6 = 2132018034;

    public static final int stringJ = 2132017204;
    public static final int stringJ0 = 2132017284;
    public static final int stringJ1 = 2132017381;
    public static final int stringJ2 = 2132017473;
    public static final int stringJ3 = 2132017543;
    public static final int stringJ4 = 2132017694;
    public static final int stringJ5 = 2132017868;
    public static final int stringJ6 = 2132018035;

    public static final int stringK = 2132017206;
    public static final int stringK0 = 2132017285;
    public static final int stringK1 = 2132017382;
    public static final int stringK2 = 2132017474;
    public static final int stringK3 = 2132017545;
    public static final int stringK4 = 2132017698;
    /**
     * stringK5 at 2132017932 is 64 above stringJ5 at 2132017868. That is the largest step between
     * letter neighbours in the stringX suffix-5 band, and it accounts for much of that band's
     * width.
     */
    public static final int stringK5 = 2132017932;
    public static final int stringK6 = 2132018037;

    public static final int stringL = 2132017207;
    public static final int stringL0 = 2132017287;
    public static final int stringL1 = 2132017383;
    public static final int stringL2 = 2132017476;
    public static final int stringL3 = 2132017547;
    public static final int stringL4 = 2132017699;
    public static final int stringL5 = 2132017933;
    public static final int stringL6 = 2132018038;

    public static final int stringM = 2132017209;
    public static final int stringM0 = 2132017289;
    public static final int stringM1 = 2132017384;
    public static final int stringM2 = 2132017477;
    public static final int stringM3 = 2132017548;
    public static final int stringM4 = 2132017701;
    public static final int stringM5 = 2132017940;
    public static final int stringM6 = 2132018039;

    public static final int stringN = 2132017210;
    public static final int stringN0 = 2132017290;
    public static final int stringN1 = 2132017385;
    public static final int stringN2 = 2132017478;
    public static final int stringN3 = 2132017549;
    public static final int stringN4 = 2132017705;
    public static final int stringN5 = 2132017941;
    public static final int stringN6 = 2132018040;

    public static final int stringO = 2132017211;
    public static final int stringO0 = 2132017291;
    public static final int stringO1 = 2132017388;
    public static final int stringO2 = 2132017480;
    public static final int stringO3 = 2132017550;
    public static final int stringO4 = 2132017706;
    public static final int stringO5 = 2132017942;
    public static final int stringO6 = 2132018041;

    public static final int stringP = 2132017212;
    public static final int stringP0 = 2132017295;
    public static final int stringP1 = 2132017389;
    public static final int stringP2 = 2132017482;
    public static final int stringP3 = 2132017552;
    public static final int stringP4 = 2132017707;
    public static final int stringP5 = 2132017943;
    public static final int stringP6 = 2132018045;

    public static final int stringQ = 2132017215;
    public static final int stringQ0 = 2132017296;
    public static final int stringQ1 = 2132017392;
    public static final int stringQ2 = 2132017483;
    public static final int stringQ3 = 2132017553;
    public static final int stringQ4 = 2132017708;
    public static final int stringQ5 = 2132017946;
    public static final int stringQ6 = 2132018046;

    public static final int stringR = 2132017216;
    public static final int stringR0 = 2132017298;
    public static final int stringR1 = 2132017393;
    public static final int stringR2 = 2132017484;
    public static final int stringR3 = 2132017555;
    public static final int stringR4 = 2132017709;
    public static final int stringR5 = 2132017947;
    public static final int stringR6 = 2132018047;

    public static final int stringS = 2132017217;
    public static final int stringS0 = 2132017301;
    public static final int stringS1 = 2132017396;
    public static final int stringS2 = 2132017485;
    public static final int stringS3 = 2132017556;
    public static final int stringS4 = 2132017710;
    public static final int stringS5 = 2132017948;
    public static final int stringS6 = 2132018048;

    public static final int stringT = 2132017218;
    public static final int stringT0 = 2132017302;
    public static final int stringT1 = 2132017397;
    public static final int stringT2 = 2132017487;
    /**
     * stringT3 at 2132017585 is 29 above stringS3 at 2132017556. This step is why the suffix-3
     * band of the stringX groups is wider than the suffix-0 to suffix-2 bands.
     */
    public static final int stringT3 = 2132017585;
    public static final int stringT4 = 2132017712;
    public static final int stringT5 = 2132017953;
    public static final int stringT6 = 2132018052;

    public static final int stringU = 2132017219;
    public static final int stringU0 = 2132017303;
    public static final int stringU1 = 2132017399;
    public static final int stringU2 = 2132017488;
    public static final int stringU3 = 2132017586;
    public static final int stringU4 = 2132017715;
    public static final int stringU5 = 2132017954;
    public static final int stringU6 = 2132018055;

    public static final int stringV = 2132017221;
    public static final int stringV0 = 2132017304;
    public static final int stringV1 = 2132017400;
    public static final int stringV2 = 2132017489;
    public static final int stringV3 = 2132017587;
    public static final int stringV4 = 2132017719;
    public static final int stringV5 = 2132017955;
    public static final int stringV6 = 2132018056;

    public static final int stringW = 2132017224;
    public static final int stringW0 = 2132017305;
    public static final int stringW1 = 2132017402;
    public static final int stringW2 = 2132017490;
    public static final int stringW3 = 2132017588;
    public static final int stringW4 = 2132017721;
    public static final int stringW5 = 2132017956;
    public static final int stringW6 = 2132018057;

    public static final int stringX = 2132017225;
    public static final int stringX0 = 2132017307;
    public static final int stringX1 = 2132017407;
    public static final int stringX2 = 2132017491;
    public static final int stringX3 = 2132017594;
    public static final int stringX4 = 2132017722;
    public static final int stringX5 = 2132017957;
    public static final int stringX6 = 2132018068;

    public static final int stringY = 2132017226;
    public static final int stringY0 = 2132017308;
    public static final int stringY1 = 2132017410;
    public static final int stringY2 = 2132017492;
    public static final int stringY3 = 2132017595;
    public static final int stringY4 = 2132017724;
    public static final int stringY5 = 2132017958;
    public static final int stringY6 = 2132018069;

    /**
     * stringZ holds 2132017229, the top of the stringX base band that began at 2132017188 in
     * stringA. The next literal value up is stringLowerA0 at 2132017230, which is not a stringX
     * field.
     */
    public static final int stringZ = 2132017229;
    public static final int stringZ0 = 2132017310;
    public static final int stringZ1 = 2132017411;
    public static final int stringZ2 = 2132017494;
    public static final int stringZ3 = 2132017597;
    public static final int stringZ4 = 2132017725;
    public static final int stringZ5 = 2132017959;
    /**
     * stringZ6 at 2132018070 is the last stringX field in text. The only literal values above it
     * are the stringLowerX suffix-7 band, from 2132018072 to 2132018107.
     */
    public static final int stringZ6 = 2132018070;

    /**
     * Opens the stringLowerX groups. stringLowerA at 2132017152 is the smallest value in the
     * literal block, and this base band runs up to 2132017187 at stringLowerZ, one below stringA.
     * Groups stringLowerA to stringLowerU carry suffixes 0 to 7, nine fields each; stringLowerV to
     * stringLowerZ stop at 6, with eight each. That gives 229 fields here against 208 stringX
     * fields.
     */
    public static final int stringLowerA = 2132017152;
    /**
     * The suffix-0 band of these groups runs from 2132017230 here to 2132017264 at stringLowerZ0.
     * It continues directly from stringZ at 2132017229.
     */
    public static final int stringLowerA0 = 2132017230;
    /**
     * Suffix 1 runs from 2132017316 here to 2132017370 at stringLowerZ1. The step to it from
     * stringZ0 at 2132017310 is six, one of the gaps between bands.
     */
    public static final int stringLowerA1 = 2132017316;
    public static final int stringLowerA2 = 2132017412;
    public static final int stringLowerA3 = 2132017496;
    /**
     * stringLowerA4 at 2132017598 is one above stringZ3 at 2132017597. The suffix-4 band that
     * starts here ends at 2132017657 in stringLowerZ4.
     */
    public static final int stringLowerA4 = 2132017598;
    /**
     * stringLowerA5 at 2132017726 is one above stringZ4 at 2132017725. This band ends at
     * 2132017790, one below stringA5.
     */
    public static final int stringLowerA5 = 2132017726;
    /**
     * stringLowerA6 at 2132017960 is one above stringZ5 at 2132017959. Its band reaches 2132018023
     * at stringLowerZ6.
     */
    public static final int stringLowerA6 = 2132017960;
    /**
     * Suffix 7 appears only in groups stringLowerA to stringLowerU. Its band runs from 2132018072
     * here to 2132018107 at stringLowerU7 and holds the largest literals in the class.
     */
    public static final int stringLowerA7 = 2132018072;

    public static final int stringLowerB = 2132017153;
    public static final int stringLowerB0 = 2132017231;
    public static final int stringLowerB1 = 2132017323;
    public static final int stringLowerB2 = 2132017413;
    public static final int stringLowerB3 = 2132017500;
    public static final int stringLowerB4 = 2132017600;
    public static final int stringLowerB5 = 2132017727;
    public static final int stringLowerB6 = 2132017961;
    public static final int stringLowerB7 = 2132018073;

    public static final int stringLowerC = 2132017154;
    public static final int stringLowerC0 = 2132017232;
    public static final int stringLowerC1 = 2132017324;
    public static final int stringLowerC2 = 2132017416;
    public static final int stringLowerC3 = 2132017501;
    public static final int stringLowerC4 = 2132017603;
    public static final int stringLowerC5 = 2132017729;
    public static final int stringLowerC6 = 2132017962;
    public static final int stringLowerC7 = 2132018074;

    public static final int stringLowerD = 2132017156;
    public static final int stringLowerD0 = 2132017233;
    public static final int stringLowerD1 = 2132017333;
    public static final int stringLowerD2 = 2132017419;
    public static final int stringLowerD3 = 2132017502;
    public static final int stringLowerD4 = 2132017604;
    public static final int stringLowerD5 = 2132017730;
    public static final int stringLowerD6 = 2132017964;
    public static final int stringLowerD7 = 2132018075;

    public static final int stringLowerE = 2132017157;
    public static final int stringLowerE0 = 2132017235;
    public static final int stringLowerE1 = 2132017335;
    public static final int stringLowerE2 = 2132017421;
    public static final int stringLowerE3 = 2132017504;
    public static final int stringLowerE4 = 2132017605;
    public static final int stringLowerE5 = 2132017731;
    public static final int stringLowerE6 = 2132017965;
    public static final int stringLowerE7 = 2132018077;

    public static final int stringLowerF = 2132017158;
    public static final int stringLowerF0 = 2132017236;
    public static final int stringLowerF1 = 2132017337;
    public static final int stringLowerF2 = 2132017422;
    public static final int stringLowerF3 = 2132017505;
    public static final int stringLowerF4 = 2132017606;
    public static final int stringLowerF5 = 2132017734;
    public static final int stringLowerF6 = 2132017966;
    public static final int stringLowerF7 = 2132018078;

    public static final int stringLowerG = 2132017159;
    public static final int stringLowerG0 = 2132017237;
    public static final int stringLowerG1 = 2132017339;
    public static final int stringLowerG2 = 2132017423;
    public static final int stringLowerG3 = 2132017506;
    public static final int stringLowerG4 = 2132017607;
    public static final int stringLowerG5 = 2132017744;
    public static final int stringLowerG6 = 2132017971;
    public static final int stringLowerG7 = 2132018080;

    public static final int stringLowerH = 2132017161;
    public static final int stringLowerH0 = 2132017238;
    public static final int stringLowerH1 = 2132017340;
    public static final int stringLowerH2 = 2132017424;
    public static final int stringLowerH3 = 2132017509;
    public static final int stringLowerH4 = 2132017608;
    public static final int stringLowerH5 = 2132017745;
    public static final int stringLowerH6 = 2132017981;
    public static final int stringLowerH7 = 2132018082;

    public static final int stringLowerI = 2132017165;
    public static final int stringLowerI0 = 2132017239;
    public static final int stringLowerI1 = 2132017341;
    public static final int stringLowerI2 = 2132017425;
    public static final int stringLowerI3 = 2132017510;
    public static final int stringLowerI4 = 2132017609;
    public static final int stringLowerI5 = 2132017746;
    public static final int stringLowerI6 = 2132017982;
    public static final int stringLowerI7 = 2132018083;

    public static final int stringLowerJ = 2132017166;
    public static final int stringLowerJ0 = 2132017240;
    public static final int stringLowerJ1 = 2132017342;
    public static final int stringLowerJ2 = 2132017426;
    public static final int stringLowerJ3 = 2132017511;
    public static final int stringLowerJ4 = 2132017610;
    public static final int stringLowerJ5 = 2132017747;
    public static final int stringLowerJ6 = 2132017983;
    public static final int stringLowerJ7 = 2132018088;

    public static final int stringLowerK = 2132017167;
    public static final int stringLowerK0 = 2132017241;
    public static final int stringLowerK1 = 2132017343;
    public static final int stringLowerK2 = 2132017428;
    public static final int stringLowerK3 = 2132017512;
    public static final int stringLowerK4 = 2132017616;
    public static final int stringLowerK5 = 2132017749;
    public static final int stringLowerK6 = 2132017986;
    public static final int stringLowerK7 = 2132018089;

    public static final int stringLowerL = 2132017170;
    public static final int stringLowerL0 = 2132017244;
    public static final int stringLowerL1 = 2132017344;
    public static final int stringLowerL2 = 2132017429;
    public static final int stringLowerL3 = 2132017516;
    public static final int stringLowerL4 = 2132017617;
    public static final int stringLowerL5 = 2132017750;
    public static final int stringLowerL6 = 2132017987;
    public static final int stringLowerL7 = 2132018090;

    public static final int stringLowerM = 2132017171;
    public static final int stringLowerM0 = 2132017245;
    public static final int stringLowerM1 = 2132017346;
    public static final int stringLowerM2 = 2132017432;
    public static final int stringLowerM3 = 2132017517;
    public static final int stringLowerM4 = 2132017619;
    public static final int stringLowerM5 = 2132017760;
    public static final int stringLowerM6 = 2132017989;
    public static final int stringLowerM7 = 2132018091;

    public static final int stringLowerN = 2132017173;
    public static final int stringLowerN0 = 2132017246;
    public static final int stringLowerN1 = 2132017347;
    public static final int stringLowerN2 = 2132017435;
    public static final int stringLowerN3 = 2132017518;
    public static final int stringLowerN4 = 2132017621;
    public static final int stringLowerN5 = 2132017762;
    public static final int stringLowerN6 = 2132017991;
    public static final int stringLowerN7 = 2132018092;

    public static final int stringLowerO = 2132017174;
    public static final int stringLowerO0 = 2132017248;
    public static final int stringLowerO1 = 2132017348;
    public static final int stringLowerO2 = 2132017438;
    public static final int stringLowerO3 = 2132017519;
    public static final int stringLowerO4 = 2132017622;
    public static final int stringLowerO5 = 2132017773;
    public static final int stringLowerO6 = 2132017993;
    public static final int stringLowerO7 = 2132018093;

    public static final int stringLowerP = 2132017175;
    public static final int stringLowerP0 = 2132017249;
    public static final int stringLowerP1 = 2132017353;
    public static final int stringLowerP2 = 2132017439;
    public static final int stringLowerP3 = 2132017520;
    public static final int stringLowerP4 = 2132017624;
    public static final int stringLowerP5 = 2132017774;
    public static final int stringLowerP6 = 2132017994;
    public static final int stringLowerP7 = 2132018095;

    public static final int stringLowerQ = 2132017178;
    public static final int stringLowerQ0 = 2132017251;
    public static final int stringLowerQ1 = 2132017355;
    public static final int stringLowerQ2 = 2132017440;
    public static final int stringLowerQ3 = 2132017521;
    public static final int stringLowerQ4 = 2132017625;
    public static final int stringLowerQ5 = 2132017777;
    public static final int stringLowerQ6 = 2132017996;
    public static final int stringLowerQ7 = 2132018096;

    public static final int stringLowerR = 2132017179;
    public static final int stringLowerR0 = 2132017252;
    public static final int stringLowerR1 = 2132017360;
    public static final int stringLowerR2 = 2132017441;
    public static final int stringLowerR3 = 2132017522;
    public static final int stringLowerR4 = 2132017633;
    public static final int stringLowerR5 = 2132017779;
    public static final int stringLowerR6 = 2132017998;
    public static final int stringLowerR7 = 2132018097;

    public static final int stringLowerS = 2132017180;
    public static final int stringLowerS0 = 2132017253;
    public static final int stringLowerS1 = 2132017361;
    public static final int stringLowerS2 = 2132017443;
    public static final int stringLowerS3 = 2132017523;
    public static final int stringLowerS4 = 2132017641;
    public static final int stringLowerS5 = 2132017781;
    public static final int stringLowerS6 = 2132018002;
    public static final int stringLowerS7 = 2132018098;

    public static final int stringLowerT = 2132017181;
    public static final int stringLowerT0 = 2132017256;
    public static final int stringLowerT1 = 2132017363;
    public static final int stringLowerT2 = 2132017448;
    public static final int stringLowerT3 = 2132017524;
    public static final int stringLowerT4 = 2132017642;
    public static final int stringLowerT5 = 2132017782;
    public static final int stringLowerT6 = 2132018005;
    public static final int stringLowerT7 = 2132018106;

    public static final int stringLowerU = 2132017182;
    public static final int stringLowerU0 = 2132017257;
    public static final int stringLowerU1 = 2132017364;
    public static final int stringLowerU2 = 2132017452;
    public static final int stringLowerU3 = 2132017525;
    public static final int stringLowerU4 = 2132017645;
    public static final int stringLowerU5 = 2132017783;
    public static final int stringLowerU6 = 2132018006;
    /**
     * stringLowerU7 at 2132018107 is the largest number in the literal block, 15465540 below
     * Integer.MAX_VALUE. An int literal above 2147483647 would not compile, which bounds any value
     * added to the block.
     */
    public static final int stringLowerU7 = 2132018107;

    /**
     * From stringLowerV on, the groups end at suffix 6. No field exists under letters V to Z with
     * suffix 7, so a lookup that assumes nine fields per stringLowerX group finds only eight for
     * these five letters.
     */
    public static final int stringLowerV = 2132017183;
    public static final int stringLowerV0 = 2132017258;
    public static final int stringLowerV1 = 2132017366;
    public static final int stringLowerV2 = 2132017453;
    public static final int stringLowerV3 = 2132017526;
    public static final int stringLowerV4 = 2132017646;
    public static final int stringLowerV5 = 2132017784;
    /**
     * stringLowerV6 at 2132018011 lies inside the suffix-6 band, which ends at 2132018023. It is
     * below stringA6 at 2132018024, even though it comes after it in text.
     */
    public static final int stringLowerV6 = 2132018011;

    public static final int stringLowerW = 2132017184;
    public static final int stringLowerW0 = 2132017259;
    public static final int stringLowerW1 = 2132017367;
    public static final int stringLowerW2 = 2132017454;
    public static final int stringLowerW3 = 2132017527;
    public static final int stringLowerW4 = 2132017649;
    public static final int stringLowerW5 = 2132017785;
    public static final int stringLowerW6 = 2132018012;

    public static final int stringLowerX = 2132017185;
    public static final int stringLowerX0 = 2132017260;
    public static final int stringLowerX1 = 2132017368;
    public static final int stringLowerX2 = 2132017455;
    public static final int stringLowerX3 = 2132017529;
    public static final int stringLowerX4 = 2132017650;
    public static final int stringLowerX5 = 2132017786;
    public static final int stringLowerX6 = 2132018014;

    public static final int stringLowerY = 2132017186;
    public static final int stringLowerY0 = 2132017261;
    public static final int stringLowerY1 = 2132017369;
    public static final int stringLowerY2 = 2132017456;
    public static final int stringLowerY3 = 2132017532;
    public static final int stringLowerY4 = 2132017654;
    public static final int stringLowerY5 = 2132017789;
    public static final int stringLowerY6 = 2132018017;

    public static final int stringLowerZ = 2132017187;
    public static final int stringLowerZ0 = 2132017264;
    public static final int stringLowerZ1 = 2132017370;
    public static final int stringLowerZ2 = 2132017457;
    public static final int stringLowerZ3 = 2132017533;
    public static final int stringLowerZ4 = 2132017657;
    public static final int stringLowerZ5 = 2132017790;
    /**
     * stringLowerZ6 at 2132018023 is last in text but not in value. It is one below stringA6, and
     * the suffix-7 values of stringLowerA to stringLowerU all lie above it.
     */
    public static final int stringLowerZ6 = 2132018023;

    /**
     * Names that callers read by name. Each takes the id of its string resource, so it stays in step
     * with the resource table.
     */
    public static final int a11yProfileClose = R.string.a11yProfileClose;
    /**
     * Entries are sorted by Java string order on the field name, comparing char codes. That is why
     * aboutTitle follows a11yProfileClose: the digit 1, char code 49, sorts before the letter b at
     * 98.
     */
    public static final int aboutTitle = R.string.aboutTitle;
    public static final int acceptCall = R.string.acceptCall;
    /**
     * Each line repeats its field name after R.string on the right. Changing only the right-hand
     * name points the field at a different member, or fails to compile if no member by that name
     * exists.
     */
    public static final int actionFailed = R.string.actionFailed;
    public static final int actionLabel = R.string.actionLabel;
    public static final int activateButton = R.string.activateButton;
    public static final int activeOrderTitle = R.string.activeOrderTitle;
    /**
     * Whether a caller gets these values copied in at compile time depends on how the R.string
     * members are declared. The literal-only rule of the first block does not settle it for this
     * block.
     */
    public static final int activeTrips = R.string.activeTrips;
    public static final int addAddress = R.string.addAddress;
    public static final int addBankCard = R.string.addBankCard;
    public static final int addBankCardText = R.string.addBankCardText;
    public static final int addBankCardTitle = R.string.addBankCardTitle;
    public static final int addCardTitle = R.string.addCardTitle;
    public static final int addContact = R.string.addContact;
    public static final int addDestinationPointButton = R.string.addDestinationPointButton;
    public static final int addFavoriteTitle = R.string.addFavoriteTitle;
    public static final int addTemplate = R.string.addTemplate;
    public static final int addressNotSelected = R.string.addressNotSelected;
    public static final int addressSearchHint = R.string.addressSearchHint;
    public static final int adjustVolume = R.string.adjustVolume;
    public static final int allow = R.string.allow;
    public static final int arrivingNow = R.string.arrivingNow;
    public static final int arrivingPrefix = R.string.arrivingPrefix;
    public static final int authButton = R.string.authButton;
    public static final int authCodeTypesError = R.string.authCodeTypesError;
    public static final int authFirstButton = R.string.authFirstButton;
    public static final int back = R.string.back;
    public static final int backButtonDescription = R.string.backButtonDescription;
    /**
     * backButtonDescription, backContentDescription and backDescription are separate fields, each
     * read from its own same-named member. Swapping one for another in a caller changes which
     * member's value it gets.
     */
    public static final int backContentDescription = R.string.backContentDescription;
    public static final int backDescription = R.string.backDescription;
    public static final int badgeCaption = R.string.badgeCaption;
    public static final int badgeLabel = R.string.badgeLabel;
    public static final int balanceFormat = R.string.balanceFormat;
    public static final int balanceWithCardFormat = R.string.balanceWithCardFormat;
    public static final int bindRide = R.string.bindRide;
    public static final int bindTripSubtitle = R.string.bindTripSubtitle;
    public static final int bindTripTitle = R.string.bindTripTitle;
    public static final int biometricEnrollMessage = R.string.biometricEnrollMessage;
    public static final int biometricEnrollNegative = R.string.biometricEnrollNegative;
    public static final int biometricEnrollPositive = R.string.biometricEnrollPositive;
    public static final int biometricEnrollTitle = R.string.biometricEnrollTitle;
    public static final int birthdayTitle = R.string.birthdayTitle;
    public static final int buttonCancel = R.string.buttonCancel;
    public static final int buttonDone = R.string.buttonDone;
    public static final int buttonLabel = R.string.buttonLabel;
    public static final int buttonNow = R.string.buttonNow;
    /**
     * button_delete follows buttonNow because the underscore, char code 95, sorts above every
     * capital letter, such as N at 78. The same rule puts call_methods_ after callUnavailable and
     * location_permission_ after locationUnavailable.
     */
    public static final int button_delete = R.string.button_delete;
    /**
     * button_deleteorders follows button_delete because a name that is a prefix of another sorts
     * first.
     */
    public static final int button_deleteorders = R.string.button_deleteorders;
    public static final int call = R.string.call;
    public static final int callNotificationText = R.string.callNotificationText;
    public static final int callOperator = R.string.callOperator;
    public static final int callUnavailable = R.string.callUnavailable;
    /**
     * The six call_methods_ fields cover close, ticket, empty and a plain title. Close and ticket
     * each come as a title and subtitle pair, and subtitle sorts before title because s precedes
     * t.
     */
    public static final int call_methods_close_subtitle = R.string.call_methods_close_subtitle;
    public static final int call_methods_close_title = R.string.call_methods_close_title;
    public static final int call_methods_empty = R.string.call_methods_empty;
    public static final int call_methods_ticket_subtitle = R.string.call_methods_ticket_subtitle;
    public static final int call_methods_ticket_title = R.string.call_methods_ticket_title;
    public static final int call_methods_title = R.string.call_methods_title;
    public static final int cancel = R.string.cancel;
    public static final int cancelTripPenaltyTitle = R.string.cancelTripPenaltyTitle;
    public static final int captionActionButton = R.string.captionActionButton;
    public static final int captionDismissButton = R.string.captionDismissButton;
    public static final int chatNotificationTitle = R.string.chatNotificationTitle;
    public static final int chatPushTitle = R.string.chatPushTitle;
    public static final int chatUnavailable = R.string.chatUnavailable;
    public static final int checkingCode = R.string.checkingCode;
    public static final int citiesTitle = R.string.citiesTitle;
    public static final int cityChangedFormat = R.string.cityChangedFormat;
    public static final int cityDialogChange = R.string.cityDialogChange;
    public static final int cityDialogChooseCity = R.string.cityDialogChooseCity;
    public static final int cityDialogKeep = R.string.cityDialogKeep;
    public static final int clear = R.string.clear;
    public static final int clearCacheError = R.string.clearCacheError;
    public static final int clearHistoryFailed = R.string.clearHistoryFailed;
    public static final int clearHistoryTitle = R.string.clearHistoryTitle;
    public static final int clearPinConfirm = R.string.clearPinConfirm;
    public static final int clearPinDialogTitle = R.string.clearPinDialogTitle;
    public static final int close = R.string.close;
    public static final int closeMessage = R.string.closeMessage;
    public static final int closedTrips = R.string.closedTrips;
    public static final int codeError = R.string.codeError;
    public static final int codeSentHint = R.string.codeSentHint;
    public static final int commentHint = R.string.commentHint;
    public static final int commentPlaceholder = R.string.commentPlaceholder;
    public static final int commonError = R.string.commonError;
    public static final int confirm = R.string.confirm;
    public static final int confirmDialogMessage = R.string.confirmDialogMessage;
    public static final int confirmDialogNegative = R.string.confirmDialogNegative;
    public static final int confirmDialogPositive = R.string.confirmDialogPositive;
    public static final int confirmDialogTitle = R.string.confirmDialogTitle;
    public static final int contactPickerError = R.string.contactPickerError;
    public static final int contactSupport = R.string.contactSupport;
    public static final int copiedToClipboard = R.string.copiedToClipboard;
    public static final int countriesTitle = R.string.countriesTitle;
    public static final int currentLocation = R.string.currentLocation;
    public static final int debtDetailsSubtitle = R.string.debtDetailsSubtitle;
    public static final int debtDetailsTitle = R.string.debtDetailsTitle;
    public static final int declineCall = R.string.declineCall;
    public static final int defaultAction = R.string.defaultAction;
    public static final int defaultButtonText = R.string.defaultButtonText;
    public static final int defaultChatTitle = R.string.defaultChatTitle;
    public static final int defaultDialogMessage = R.string.defaultDialogMessage;
    public static final int defaultDialogPositive = R.string.defaultDialogPositive;
    public static final int defaultDialogTitle = R.string.defaultDialogTitle;
    public static final int defaultError = R.string.defaultError;
    public static final int defaultMeetHint = R.string.defaultMeetHint;
    public static final int defaultTariffTitle = R.string.defaultTariffTitle;
    public static final int defaultTicketTitle = R.string.defaultTicketTitle;
    public static final int delete = R.string.delete;
    public static final int deleteCardConfirmation = R.string.deleteCardConfirmation;
    public static final int deleteContactConfirmation = R.string.deleteContactConfirmation;
    public static final int deleteProfileOk = R.string.deleteProfileOk;
    public static final int deleteProfileTitle = R.string.deleteProfileTitle;
    public static final int deliveryTimeFormat = R.string.deliveryTimeFormat;
    public static final int destinationTitle = R.string.destinationTitle;
    public static final int detailsDescription = R.string.detailsDescription;
    public static final int determiningAddress = R.string.determiningAddress;
    public static final int dialogActionText = R.string.dialogActionText;
    public static final int dialogCall = R.string.dialogCall;
    public static final int dialogCancel = R.string.dialogCancel;
    public static final int dialogClose = R.string.dialogClose;
    public static final int dialogDefaultButton = R.string.dialogDefaultButton;
    public static final int dialogDismissText = R.string.dialogDismissText;
    public static final int dialogLinkColor = R.string.dialogLinkColor;
    public static final int dialogPrimaryAction = R.string.dialogPrimaryAction;
    public static final int dialogSecondaryAction = R.string.dialogSecondaryAction;
    public static final int dialogTitle = R.string.dialogTitle;
    public static final int dismissButton = R.string.dismissButton;
    public static final int distanceFar = R.string.distanceFar;
    public static final int distanceKilometers = R.string.distanceKilometers;
    public static final int distanceKilometersDecimal = R.string.distanceKilometersDecimal;
    public static final int distanceMeters = R.string.distanceMeters;
    public static final int distanceTooFar = R.string.distanceTooFar;
    public static final int driverArrivalTitle = R.string.driverArrivalTitle;
    /**
     * driverArrivalTitle precedes driverArrivesInMinutesTitle because after the shared
     * driverArriv, a sorts before e.
     */
    public static final int driverArrivesInMinutesTitle = R.string.driverArrivesInMinutesTitle;
    public static final int driverAssignedTitle = R.string.driverAssignedTitle;
    public static final int driverWaitingTitle = R.string.driverWaitingTitle;
    public static final int editContact = R.string.editContact;
    public static final int editFavoriteHeader = R.string.editFavoriteHeader;
    public static final int editFavoriteTitle = R.string.editFavoriteTitle;
    public static final int editTripTitle = R.string.editTripTitle;
    public static final int emptyCitiesText = R.string.emptyCitiesText;
    public static final int emptyFieldError = R.string.emptyFieldError;
    public static final int emptyMessage = R.string.emptyMessage;
    public static final int emptyPointTitle = R.string.emptyPointTitle;
    public static final int emptyPromoCodeError = R.string.emptyPromoCodeError;
    public static final int endAddressHint = R.string.endAddressHint;
    public static final int endCall = R.string.endCall;
    public static final int endPointTitle = R.string.endPointTitle;
    public static final int errorAction = R.string.errorAction;
    public static final int errorDialogMessage = R.string.errorDialogMessage;
    public static final int errorDialogPrimaryButton = R.string.errorDialogPrimaryButton;
    public static final int errorDialogSecondaryButton = R.string.errorDialogSecondaryButton;
    public static final int errorDialogTitle = R.string.errorDialogTitle;
    public static final int errorGeneric = R.string.errorGeneric;
    public static final int errorMessage = R.string.errorMessage;
    public static final int errorNetwork = R.string.errorNetwork;
    public static final int errorOccurred = R.string.errorOccurred;
    public static final int errorServicesUnavailable = R.string.errorServicesUnavailable;
    public static final int errorSnackMessage = R.string.errorSnackMessage;
    public static final int errorTitle = R.string.errorTitle;
    public static final int errorTooManyRequests = R.string.errorTooManyRequests;
    public static final int exitDialogMessage = R.string.exitDialogMessage;
    public static final int exitDialogNegative = R.string.exitDialogNegative;
    public static final int exitDialogPositive = R.string.exitDialogPositive;
    /**
     * fakeStatus0 to fakeStatus3 and fakeStatusCar0 to fakeStatusCar3 are two parallel runs of
     * four with matching suffixes. fakeStatus3 comes before fakeStatusCar0 because the digit 3,
     * char code 51, sorts below C at 67.
     */
    public static final int fakeStatus0 = R.string.fakeStatus0;
    public static final int fakeStatus1 = R.string.fakeStatus1;
    public static final int fakeStatus2 = R.string.fakeStatus2;
    public static final int fakeStatus3 = R.string.fakeStatus3;
    public static final int fakeStatusCar0 = R.string.fakeStatusCar0;
    public static final int fakeStatusCar1 = R.string.fakeStatusCar1;
    public static final int fakeStatusCar2 = R.string.fakeStatusCar2;
    public static final int fakeStatusCar3 = R.string.fakeStatusCar3;
    public static final int fallbackSnackText = R.string.fallbackSnackText;
    public static final int favoriteAddressRequired = R.string.favoriteAddressRequired;
    public static final int favoriteNameRequired = R.string.favoriteNameRequired;
    /**
     * favoritesEmpty follows favoriteNameRequired because capital N, char code 78, sorts below
     * lowercase s at 115.
     */
    public static final int favoritesEmpty = R.string.favoritesEmpty;
    public static final int feedbackDescription = R.string.feedbackDescription;
    public static final int feedbackSubtitle = R.string.feedbackSubtitle;
    public static final int feedbackTitle = R.string.feedbackTitle;
    public static final int fieldEditorAction = R.string.fieldEditorAction;
    public static final int fieldEmptyText = R.string.fieldEmptyText;
    public static final int fieldFilledText = R.string.fieldFilledText;
    public static final int fileTooLarge = R.string.fileTooLarge;
    public static final int fillInProfile = R.string.fillInProfile;
    public static final int firstAddressMissing = R.string.firstAddressMissing;
    public static final int firstPointSingleTitle = R.string.firstPointSingleTitle;
    public static final int firstPointTitle = R.string.firstPointTitle;
    public static final int flagDialogTitle = R.string.flagDialogTitle;
    public static final int fromPointHint = R.string.fromPointHint;
    public static final int fromPointServiceTitle = R.string.fromPointServiceTitle;
    public static final int genericError = R.string.genericError;
    public static final int greeting = R.string.greeting;
    public static final int hangUpButton = R.string.hangUpButton;
    public static final int historyTitle = R.string.historyTitle;
    public static final int homeActionContentDescription = R.string.homeActionContentDescription;
    public static final int homeContentDescription = R.string.homeContentDescription;
    public static final int homeDescription = R.string.homeDescription;
    public static final int hostsDialogMessage = R.string.hostsDialogMessage;
    public static final int hostsDialogTitle = R.string.hostsDialogTitle;
    public static final int incorrectPhone = R.string.incorrectPhone;
    public static final int increasePriceButton = R.string.increasePriceButton;
    public static final int infoButtonDescription = R.string.infoButtonDescription;
    public static final int infoMessage = R.string.infoMessage;
    public static final int infoSnackText = R.string.infoSnackText;
    public static final int intermediatePointTitle = R.string.intermediatePointTitle;
    public static final int invalidCode = R.string.invalidCode;
    public static final int jointTripError = R.string.jointTripError;
    public static final int jointTripTextFormat = R.string.jointTripTextFormat;
    public static final int languageChangeConfirm = R.string.languageChangeConfirm;
    public static final int languageDialogTitle = R.string.languageDialogTitle;
    public static final int languagePackError = R.string.languagePackError;
    public static final int languagePackLoading = R.string.languagePackLoading;
    public static final int lastAddressMissing = R.string.lastAddressMissing;
    public static final int lastPointTitle = R.string.lastPointTitle;
    public static final int latePrefix = R.string.latePrefix;
    public static final int linkFormat = R.string.linkFormat;
    public static final int linkOpenError = R.string.linkOpenError;
    public static final int linkTemplate = R.string.linkTemplate;
    public static final int linkToast = R.string.linkToast;
    public static final int linkToastText = R.string.linkToastText;
    public static final int loading = R.string.loading;
    public static final int loadingError = R.string.loadingError;
    public static final int loadingMessage = R.string.loadingMessage;
    public static final int locationDialogMessage = R.string.locationDialogMessage;
    public static final int locationDialogTitle = R.string.locationDialogTitle;
    public static final int locationEnableNegative = R.string.locationEnableNegative;
    public static final int locationEnablePositive = R.string.locationEnablePositive;
    public static final int locationNotDetermined = R.string.locationNotDetermined;
    public static final int locationPermissionNegative = R.string.locationPermissionNegative;
    public static final int locationPermissionPositive = R.string.locationPermissionPositive;
    public static final int locationUnavailable = R.string.locationUnavailable;
    /**
     * The location_permission_, notification_permission_ and phone_state_permission_ families each
     * have the same four fields: denied_description, description, double_denied_description and
     * title. denied_description sorts first because d-e-n precedes d-e-s, and double_denied
     * follows because o sorts after e.
     */
    public static final int location_permission_denied_description = R.string.location_permission_denied_description;
    public static final int location_permission_description = R.string.location_permission_description;
    public static final int location_permission_double_denied_description = R.string.location_permission_double_denied_description;
    public static final int location_permission_title = R.string.location_permission_title;
    public static final int lockedFieldMessage = R.string.lockedFieldMessage;
    public static final int lockedFieldTitle = R.string.lockedFieldTitle;
    public static final int loginButton = R.string.loginButton;
    public static final int loginRequired = R.string.loginRequired;
    public static final int loginRequiredText = R.string.loginRequiredText;
    public static final int logoutAction = R.string.logoutAction;
    public static final int logoutCancel = R.string.logoutCancel;
    public static final int logoutConfirm = R.string.logoutConfirm;
    public static final int logoutMessage = R.string.logoutMessage;
    public static final int logoutTitle = R.string.logoutTitle;
    public static final int lowBattery = R.string.lowBattery;
    public static final int lowBatteryAndVolume = R.string.lowBatteryAndVolume;
    public static final int lowVolume = R.string.lowVolume;
    public static final int mapCacheSize = R.string.mapCacheSize;
    public static final int maxFormat = R.string.maxFormat;
    public static final int meetPointsTitle = R.string.meetPointsTitle;
    public static final int menuTitle = R.string.menuTitle;
    public static final int micAllowButton = R.string.micAllowButton;
    public static final int micDeniedMessage = R.string.micDeniedMessage;
    public static final int micRationaleMessage = R.string.micRationaleMessage;
    public static final int micSettingsButton = R.string.micSettingsButton;
    public static final int middlePointTitle = R.string.middlePointTitle;
    public static final int minFormat = R.string.minFormat;
    public static final int minMaxFormat = R.string.minMaxFormat;
    public static final int minutesFormat = R.string.minutesFormat;
    public static final int navigateBack = R.string.navigateBack;
    public static final int navigateUp = R.string.navigateUp;
    public static final int navigationDescription = R.string.navigationDescription;
    public static final int networkErrorMessage = R.string.networkErrorMessage;
    public static final int networkErrorTitle = R.string.networkErrorTitle;
    public static final int newFavoriteHeader = R.string.newFavoriteHeader;
    public static final int newFavoriteTitle = R.string.newFavoriteTitle;
    public static final int newMessagesOverflow = R.string.newMessagesOverflow;
    public static final int nextPointTitle = R.string.nextPointTitle;
    public static final int noConnection = R.string.noConnection;
    public static final int noConnectionCallOperator = R.string.noConnectionCallOperator;
    public static final int noneSelected = R.string.noneSelected;
    public static final int nothingFoundText = R.string.nothingFoundText;
    public static final int notificationChannelName = R.string.notificationChannelName;
    /**
     * notification_permission_ entries follow notificationChannelName because the underscore sorts
     * after capital C. They keep the same four-suffix order as the location family.
     */
    public static final int notification_permission_denied_description = R.string.notification_permission_denied_description;
    public static final int notification_permission_description = R.string.notification_permission_description;
    public static final int notification_permission_double_denied_description = R.string.notification_permission_double_denied_description;
    public static final int notification_permission_title = R.string.notification_permission_title;
    public static final int ok = R.string.ok;
    public static final int oneLinkAgreementFormat = R.string.oneLinkAgreementFormat;
    public static final int openLinkError = R.string.openLinkError;
    public static final int openProfile = R.string.openProfile;
    public static final int openSettings = R.string.openSettings;
    public static final int openUrlError = R.string.openUrlError;
    public static final int operator = R.string.operator;
    public static final int optionsTitle = R.string.optionsTitle;
    public static final int orderEnteredTitle = R.string.orderEnteredTitle;
    public static final int orderErrorMessage = R.string.orderErrorMessage;
    public static final int orderWithoutAddress = R.string.orderWithoutAddress;
    public static final int otherPointTitle = R.string.otherPointTitle;
    public static final int payment = R.string.payment;
    public static final int paymentAccountTitle = R.string.paymentAccountTitle;
    public static final int paymentDialogAction = R.string.paymentDialogAction;
    public static final int paymentDialogMessage = R.string.paymentDialogMessage;
    public static final int paymentDialogTitle = R.string.paymentDialogTitle;
    public static final int paymentHistoryEmpty = R.string.paymentHistoryEmpty;
    public static final int paymentSnackbarAction = R.string.paymentSnackbarAction;
    public static final int paymentSnackbarMessage = R.string.paymentSnackbarMessage;
    public static final int paymentToolbarTitle = R.string.paymentToolbarTitle;
    public static final int paytoolsBindCardTitle = R.string.paytoolsBindCardTitle;
    /**
     * phone_state_permission_ entries sit between paytoolsBindCardTitle and photoUploaded because
     * p-h sorts after p-a and p-h-o-n before p-h-o-t.
     */
    public static final int phone_state_permission_denied_description = R.string.phone_state_permission_denied_description;
    public static final int phone_state_permission_description = R.string.phone_state_permission_description;
    public static final int phone_state_permission_double_denied_description = R.string.phone_state_permission_double_denied_description;
    public static final int phone_state_permission_title = R.string.phone_state_permission_title;
    public static final int photoUploaded = R.string.photoUploaded;
    public static final int pickupTitle = R.string.pickupTitle;
    public static final int pinCreateTitle = R.string.pinCreateTitle;
    public static final int pinEnterTitle = R.string.pinEnterTitle;
    public static final int pinModifyRepeatTitle = R.string.pinModifyRepeatTitle;
    public static final int pinModifyTitle = R.string.pinModifyTitle;
    public static final int pinRepeatTitle = R.string.pinRepeatTitle;
    public static final int pointFrom = R.string.pointFrom;
    public static final int pointTo = R.string.pointTo;
    public static final int pointValueMissingFormat = R.string.pointValueMissingFormat;
    public static final int point_field_required = R.string.point_field_required;
    public static final int pref_too_far_hint = R.string.pref_too_far_hint;
    public static final int premialInfoTitle = R.string.premialInfoTitle;
    public static final int premiumProgramTitle = R.string.premiumProgramTitle;
    public static final int premiumTitle = R.string.premiumTitle;
    public static final int priceDetailsTitle = R.string.priceDetailsTitle;
    public static final int pricePrefixFormat = R.string.pricePrefixFormat;
    public static final int privacyPolicyLinkText = R.string.privacyPolicyLinkText;
    public static final int proceed = R.string.proceed;
    public static final int profileFormValidateDescription = R.string.profileFormValidateDescription;
    public static final int profileRecovered = R.string.profileRecovered;
    public static final int profileSaveError = R.string.profileSaveError;
    public static final int profileTitle = R.string.profileTitle;
    public static final int promotion = R.string.promotion;
    public static final int receiptSent = R.string.receiptSent;
    public static final int regionNotAvailable = R.string.regionNotAvailable;
    public static final int registerSubtitle = R.string.registerSubtitle;
    public static final int registerTitle = R.string.registerTitle;
    public static final int removePointConfirmation = R.string.removePointConfirmation;
    public static final int removePointDescription = R.string.removePointDescription;
    public static final int replenishmentTitle = R.string.replenishmentTitle;
    public static final int requestError = R.string.requestError;
    public static final int requestErrorMessage = R.string.requestErrorMessage;
    public static final int requiredFieldError = R.string.requiredFieldError;
    public static final int resendTimerFormat = R.string.resendTimerFormat;
    public static final int retry = R.string.retry;
    public static final int rideTypeExternal = R.string.rideTypeExternal;
    public static final int rideTypeExternalAddable = R.string.rideTypeExternalAddable;
    public static final int rideTypeInternal = R.string.rideTypeInternal;
    public static final int rideTypeInternalAddable = R.string.rideTypeInternalAddable;
    public static final int routeSeparator = R.string.routeSeparator;
    public static final int sameCity = R.string.sameCity;
    public static final int save = R.string.save;
    public static final int saveFavoriteError = R.string.saveFavoriteError;
    public static final int searchByGeo = R.string.searchByGeo;
    public static final int searchTitle = R.string.searchTitle;
    public static final int searchTrips = R.string.searchTrips;
    public static final int secondaryButton = R.string.secondaryButton;
    public static final int secureLoginTitle = R.string.secureLoginTitle;
    public static final int selectAddress = R.string.selectAddress;
    public static final int selectButton = R.string.selectButton;
    public static final int selectCountry = R.string.selectCountry;
    public static final int sendCodeTypeTitle = R.string.sendCodeTypeTitle;
    public static final int serviceRulesLinkText = R.string.serviceRulesLinkText;
    public static final int settingsSubtitle = R.string.settingsSubtitle;
    public static final int settingsTitle = R.string.settingsTitle;
    public static final int signIn = R.string.signIn;
    public static final int silentChannelName = R.string.silentChannelName;
    public static final int singlePointTitle = R.string.singlePointTitle;
    public static final int snackAction = R.string.snackAction;
    public static final int snackMessage = R.string.snackMessage;
    public static final int soundChannelName = R.string.soundChannelName;
    public static final int specifyPointFormat = R.string.specifyPointFormat;
    public static final int specifyPositionTitle = R.string.specifyPositionTitle;
    public static final int startAddressHint = R.string.startAddressHint;
    public static final int startPointTitle = R.string.startPointTitle;
    public static final int stopPoint = R.string.stopPoint;
    public static final int streetAddressHint = R.string.streetAddressHint;
    /**
     * stringPoint1 gets its value from R.string.stringPoint1, not from the literal stringP1 field,
     * which is fixed at 2132017389.
     */
    public static final int stringPoint1 = R.string.stringPoint1;
    /**
     * The string_ fields follow stringPoint1 because the underscore sorts after P. They form
     * families: string_dialog_ with an action and a primary button, then string_shared_details_
     * and string_shared_search_, each with button, description and title.
     */
    public static final int string_dialog_action_button = R.string.string_dialog_action_button;
    public static final int string_dialog_primary_button = R.string.string_dialog_primary_button;
    public static final int string_shared_details_button = R.string.string_shared_details_button;
    public static final int string_shared_details_description = R.string.string_shared_details_description;
    public static final int string_shared_details_title = R.string.string_shared_details_title;
    public static final int string_shared_search_button = R.string.string_shared_search_button;
    public static final int string_shared_search_description = R.string.string_shared_search_description;
    public static final int string_shared_search_title = R.string.string_shared_search_title;
    /**
     * The string_wallet_ fields fall into connected, need_connect and need_registration states.
     * Connected and need_connect each have button, description and title; need_registration has a
     * button and a description.
     */
    public static final int string_wallet_connected_button = R.string.string_wallet_connected_button;
    public static final int string_wallet_connected_description = R.string.string_wallet_connected_description;
    public static final int string_wallet_connected_title = R.string.string_wallet_connected_title;
    public static final int string_wallet_need_connect_button = R.string.string_wallet_need_connect_button;
    public static final int string_wallet_need_connect_description = R.string.string_wallet_need_connect_description;
    public static final int string_wallet_need_connect_title = R.string.string_wallet_need_connect_title;
    public static final int string_wallet_need_registration_button = R.string.string_wallet_need_registration_button;
    public static final int string_wallet_need_registration_description = R.string.string_wallet_need_registration_description;
    public static final int suggestAddCardButton = R.string.suggestAddCardButton;
    public static final int suggestAddCardMessage = R.string.suggestAddCardMessage;
    public static final int suggestAddCardTitle = R.string.suggestAddCardTitle;
    public static final int suggestCardDescription = R.string.suggestCardDescription;
    public static final int suggestCardHeader = R.string.suggestCardHeader;
    /**
     * suggestCardsHeader follows suggestCardHeader because capital H sorts below lowercase s.
     */
    public static final int suggestCardsHeader = R.string.suggestCardsHeader;
    public static final int tariffDescriptionTitle = R.string.tariffDescriptionTitle;
    public static final int tariffPriceFormat = R.string.tariffPriceFormat;
    public static final int text_error_occurred = R.string.text_error_occurred;
    public static final int themeDark = R.string.themeDark;
    public static final int themeLight = R.string.themeLight;
    public static final int themeSystem = R.string.themeSystem;
    public static final int ticketDefaultTitle = R.string.ticketDefaultTitle;
    public static final int ticketDetailsFormat = R.string.ticketDetailsFormat;
    public static final int ticketFooterText = R.string.ticketFooterText;
    public static final int ticketSubject = R.string.ticketSubject;
    public static final int ticketTypesTitle = R.string.ticketTypesTitle;
    public static final int timeInCity = R.string.timeInCity;
    public static final int timePickerHint = R.string.timePickerHint;
    public static final int timePickerTitle = R.string.timePickerTitle;
    public static final int timeUnits = R.string.timeUnits;
    public static final int toPointHint = R.string.toPointHint;
    public static final int toPointServiceTitle = R.string.toPointServiceTitle;
    public static final int today = R.string.today;
    public static final int toolbarTitle = R.string.toolbarTitle;
    public static final int topUpPanelTitle = R.string.topUpPanelTitle;
    public static final int tripInProgressTitle = R.string.tripInProgressTitle;
    public static final int tripListTitle = R.string.tripListTitle;
    public static final int twoLinksAgreementFormat = R.string.twoLinksAgreementFormat;
    /**
     * txt_no, txt_ordercanceled and txt_yes sort after twoLinksAgreementFormat because x follows
     * w, and before typingIndicatorFormat because x precedes y.
     */
    public static final int txt_no = R.string.txt_no;
    public static final int txt_ordercanceled = R.string.txt_ordercanceled;
    public static final int txt_yes = R.string.txt_yes;
    public static final int typingIndicatorFormat = R.string.typingIndicatorFormat;
    public static final int unableLoginMessage = R.string.unableLoginMessage;
    public static final int unableLoginNo = R.string.unableLoginNo;
    public static final int unableLoginNoUserMessage = R.string.unableLoginNoUserMessage;
    public static final int unauthorizedNotificationNew = R.string.unauthorizedNotificationNew;
    public static final int unauthorizedNotificationOld = R.string.unauthorizedNotificationOld;
    public static final int unauthorizedNotificationOptional = R.string.unauthorizedNotificationOptional;
    /**
     * update precedes updatePanelHint as a prefix, and both precede uploadFailed because d sorts
     * before l.
     */
    public static final int update = R.string.update;
    public static final int updatePanelHint = R.string.updatePanelHint;
    public static final int uploadFailed = R.string.uploadFailed;
    public static final int uploadSuccess = R.string.uploadSuccess;
    public static final int valueHint = R.string.valueHint;
    public static final int versionWithCode = R.string.versionWithCode;
    public static final int versionWithDate = R.string.versionWithDate;
    public static final int voiceSearchPrompt = R.string.voiceSearchPrompt;
    public static final int voiceSearchUnavailable = R.string.voiceSearchUnavailable;
    public static final int waitMoreButton = R.string.waitMoreButton;
    public static final int waitMoreSubtitle = R.string.waitMoreSubtitle;
    public static final int waitMoreTitle = R.string.waitMoreTitle;
    public static final int warningConfirmButton = R.string.warningConfirmButton;
    public static final int warningDismissButton = R.string.warningDismissButton;
    public static final int webViewError = R.string.webViewError;
    public static final int whereFrom = R.string.whereFrom;
    /**
     * whereTo is the last of the 446 named fields and follows whereFrom because T sorts after F.
     */
    public static final int whereTo = R.string.whereTo;
}
