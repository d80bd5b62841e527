/*
 * Holds two families of public int constants: STYLEABLE_ arrays, each a list of attribute ids, and
 * INDEX_ values, each a zero-based position meant to be read against one of those arrays as
 * array[index]. The class has no methods and no instance state, so all of its work happens when
 * its static fields are initialized. Nothing in the code ties an INDEX_ constant to the array it
 * belongs with; that pairing exists only where both are used together. A position keeps its
 * meaning only while its array keeps its order, so any insert, removal or reordering inside an
 * array has to be matched by updating every index at or past the change.
 */
package app.resources;

// Styleable attribute id arrays and the indices of attributes within them.
public final class ResourceIds {
    /**
     * Each INDEX_ field is a static final int set from a literal, which makes it a compile-time
     * constant: javac copies the number into every class that reads it. A changed value here
     * therefore reaches a caller only once that caller is recompiled, and an old class file keeps
     * reading the old position. The values are plain zero-based positions, so the valid range for
     * a given array runs from 0 to its length minus one, and nothing in this class checks that
     * range.
     */
    public static final int INDEX_A0 = 12;
    /**
     * A position of 34 needs an array of at least 35 entries. STYLEABLE_a has 29 entries
     * (positions 0 to 28), so STYLEABLE_a[INDEX_A1] would throw ArrayIndexOutOfBoundsException,
     * while STYLEABLE_S0, with 42 entries, is long enough to hold it.
     */
    public static final int INDEX_A1 = 34;
    public static final int INDEX_A3 = 21;
    /**
     * Zero selects the first entry. It is in range for any non-empty array, but STYLEABLE_d and
     * STYLEABLE_z have length zero, so even position 0 throws ArrayIndexOutOfBoundsException
     * against those two.
     */
    public static final int INDEX_A4 = 0;
    /**
     * INDEX_A5 holds the same 12 as INDEX_A0 and INDEX_S. Equal numbers among INDEX_ constants
     * carry no link between them: each is only a position, and the id it reaches depends on the
     * array it is applied to. Position 12 of STYLEABLE_a is 2130969106, while position 12 of
     * STYLEABLE_D is 2130969093.
     */
    public static final int INDEX_A5 = 12;
    public static final int INDEX_A6 = 0;
    public static final int INDEX_A7 = 16;
    /**
     * INDEX_A8 through INDEX_D8 (70 to 73) are the largest positions in the class. Position 73
     * needs an array of at least 74 entries; STYLEABLE_E (127 entries) and STYLEABLE_j7 (76
     * entries) are long enough, while most arrays here have fewer than 30 entries and would throw
     * ArrayIndexOutOfBoundsException for any of these four.
     */
    public static final int INDEX_A8 = 70;
    public static final int INDEX_B0 = 13;
    public static final int INDEX_B1 = 35;
    public static final int INDEX_B4 = 1;
    public static final int INDEX_B5 = 13;
    public static final int INDEX_B6 = 1;
    public static final int INDEX_B7 = 17;
    public static final int INDEX_B8 = 71;
    public static final int INDEX_C0 = 14;
    public static final int INDEX_C1 = 36;
    public static final int INDEX_C3 = 0;
    public static final int INDEX_C5 = 14;
    public static final int INDEX_C6 = 2;
    public static final int INDEX_C7 = 18;
    public static final int INDEX_C8 = 72;
    public static final int INDEX_D0 = 15;
    public static final int INDEX_D1 = 37;
    public static final int INDEX_D2 = 0;
    public static final int INDEX_D3 = 1;
    public static final int INDEX_D4 = 0;
    public static final int INDEX_D5 = 15;
    public static final int INDEX_D6 = 3;
    public static final int INDEX_D7 = 19;
    public static final int INDEX_D8 = 73;
    public static final int INDEX_E0 = 16;
    public static final int INDEX_E1 = 39;
    public static final int INDEX_E2 = 1;
    public static final int INDEX_E3 = 2;
    public static final int INDEX_E4 = 1;
    public static final int INDEX_E6 = 4;
    public static final int INDEX_E7 = 20;
    public static final int INDEX_F0 = 17;
    public static final int INDEX_F1 = 40;
    public static final int INDEX_F2 = 2;
    public static final int INDEX_F3 = 3;
    public static final int INDEX_F6 = 5;
    public static final int INDEX_F7 = 21;
    public static final int INDEX_F8 = 0;
    /**
     * INDEX_G through INDEX_Z, the single-letter names from G on, take 0 through 19 in
     * alphabetical order, one step per letter. Used together they cover positions 0 to 19 of one
     * array, which therefore needs at least 20 entries: STYLEABLE_D (22 entries) has room, while
     * STYLEABLE_C (7 entries) would fail from INDEX_N = 7 onward.
     */
    public static final int INDEX_G = 0;
    public static final int INDEX_G0 = 18;
    public static final int INDEX_G1 = 41;
    public static final int INDEX_G6 = 6;
    public static final int INDEX_G7 = 22;
    public static final int INDEX_G8 = 1;
    public static final int INDEX_H = 1;
    public static final int INDEX_H0 = 19;
    public static final int INDEX_H3 = 1;
    public static final int INDEX_H4 = 0;
    public static final int INDEX_H6 = 7;
    public static final int INDEX_H7 = 23;
    public static final int INDEX_H8 = 2;
    public static final int INDEX_I = 2;
    public static final int INDEX_I0 = 20;
    public static final int INDEX_I3 = 2;
    public static final int INDEX_I4 = 1;
    public static final int INDEX_I6 = 8;
    public static final int INDEX_I7 = 24;
    public static final int INDEX_J = 3;
    public static final int INDEX_J0 = 21;
    public static final int INDEX_J3 = 3;
    public static final int INDEX_J4 = 2;
    public static final int INDEX_J6 = 9;
    public static final int INDEX_J7 = 25;
    public static final int INDEX_K = 4;
    public static final int INDEX_K0 = 23;
    /**
     * The suffix-1 names do not form a single sequence: INDEX_K1 and INDEX_L1 are 0 and 1,
     * INDEX_N1 to INDEX_P1 are 0 to 2 again, and INDEX_a1 to INDEX_z1 count 8 to 33 before
     * INDEX_A1 continues at 34. A shared suffix therefore says nothing about sharing an array or a
     * range.
     */
    public static final int INDEX_K1 = 0;
    public static final int INDEX_K3 = 4;
    public static final int INDEX_K7 = 26;
    public static final int INDEX_L = 5;
    public static final int INDEX_L1 = 1;
    public static final int INDEX_L3 = 5;
    public static final int INDEX_L4 = 0;
    public static final int INDEX_L7 = 27;
    public static final int INDEX_M = 6;
    public static final int INDEX_M3 = 7;
    public static final int INDEX_M4 = 1;
    public static final int INDEX_M5 = 0;
    public static final int INDEX_M7 = 28;
    public static final int INDEX_N = 7;
    public static final int INDEX_N1 = 0;
    public static final int INDEX_N3 = 8;
    public static final int INDEX_N4 = 2;
    public static final int INDEX_N7 = 29;
    public static final int INDEX_O = 8;
    public static final int INDEX_O0 = 3;
    public static final int INDEX_O1 = 1;
    public static final int INDEX_O3 = 9;
    public static final int INDEX_O7 = 30;
    public static final int INDEX_P = 9;
    public static final int INDEX_P1 = 2;
    public static final int INDEX_P3 = 10;
    public static final int INDEX_P4 = 0;
    public static final int INDEX_P7 = 31;
    public static final int INDEX_Q = 10;
    public static final int INDEX_Q0 = 0;
    public static final int INDEX_Q4 = 1;
    public static final int INDEX_Q5 = 0;
    public static final int INDEX_Q7 = 32;
    public static final int INDEX_R = 11;
    public static final int INDEX_R3 = 0;
    public static final int INDEX_R4 = 2;
    public static final int INDEX_R7 = 33;
    public static final int INDEX_S = 12;
    public static final int INDEX_S3 = 1;
    public static final int INDEX_S7 = 34;
    public static final int INDEX_T = 13;
    public static final int INDEX_T0 = 0;
    public static final int INDEX_T3 = 2;
    public static final int INDEX_T4 = 0;
    public static final int INDEX_T5 = 0;
    public static final int INDEX_T7 = 35;
    public static final int INDEX_U = 14;
    public static final int INDEX_U0 = 1;
    public static final int INDEX_U3 = 3;
    public static final int INDEX_U4 = 1;
    public static final int INDEX_U6 = 0;
    public static final int INDEX_U7 = 36;
    public static final int INDEX_V = 15;
    public static final int INDEX_V0 = 3;
    public static final int INDEX_V3 = 4;
    public static final int INDEX_V4 = 2;
    public static final int INDEX_V6 = 1;
    public static final int INDEX_V7 = 37;
    public static final int INDEX_W = 16;
    public static final int INDEX_W0 = 4;
    public static final int INDEX_W3 = 5;
    public static final int INDEX_W4 = 3;
    public static final int INDEX_W6 = 2;
    public static final int INDEX_W7 = 38;
    public static final int INDEX_X = 17;
    public static final int INDEX_X0 = 5;
    public static final int INDEX_X3 = 6;
    public static final int INDEX_X4 = 4;
    public static final int INDEX_X5 = 0;
    public static final int INDEX_X6 = 3;
    public static final int INDEX_X7 = 39;
    public static final int INDEX_Y = 18;
    public static final int INDEX_Y0 = 6;
    public static final int INDEX_Y3 = 7;
    public static final int INDEX_Y5 = 1;
    public static final int INDEX_Y6 = 4;
    public static final int INDEX_Y7 = 40;
    public static final int INDEX_Z = 19;
    public static final int INDEX_Z0 = 7;
    public static final int INDEX_Z2 = 0;
    public static final int INDEX_Z3 = 8;
    public static final int INDEX_Z5 = 2;
    public static final int INDEX_Z6 = 5;
    public static final int INDEX_Z7 = 41;
    public static final int INDEX_a0 = 20;
    public static final int INDEX_a1 = 8;
    public static final int INDEX_a3 = 1;
    public static final int INDEX_a4 = 9;
    public static final int INDEX_a6 = 3;
    public static final int INDEX_a7 = 6;
    public static final int INDEX_a8 = 42;
    public static final int INDEX_b0 = 21;
    public static final int INDEX_b1 = 9;
    public static final int INDEX_b3 = 2;
    public static final int INDEX_b6 = 4;
    public static final int INDEX_b7 = 7;
    public static final int INDEX_b8 = 43;
    public static final int INDEX_c0 = 22;
    public static final int INDEX_c1 = 10;
    public static final int INDEX_c3 = 3;
    public static final int INDEX_c4 = 0;
    public static final int INDEX_c6 = 5;
    public static final int INDEX_c7 = 8;
    public static final int INDEX_c8 = 44;
    public static final int INDEX_d0 = 23;
    public static final int INDEX_d1 = 11;
    public static final int INDEX_d3 = 4;
    public static final int INDEX_d4 = 1;
    public static final int INDEX_d6 = 6;
    public static final int INDEX_d7 = 9;
    public static final int INDEX_d8 = 45;
    public static final int INDEX_e0 = 24;
    public static final int INDEX_e1 = 12;
    public static final int INDEX_e3 = 5;
    public static final int INDEX_e4 = 2;
    public static final int INDEX_e6 = 7;
    public static final int INDEX_e7 = 10;
    public static final int INDEX_e8 = 46;
    public static final int INDEX_f0 = 25;
    public static final int INDEX_f1 = 13;
    public static final int INDEX_f2 = 0;
    public static final int INDEX_f3 = 6;
    public static final int INDEX_f4 = 3;
    public static final int INDEX_f6 = 8;
    public static final int INDEX_f7 = 12;
    public static final int INDEX_f8 = 47;
    public static final int INDEX_g0 = 26;
    public static final int INDEX_g1 = 14;
    public static final int INDEX_g2 = 1;
    public static final int INDEX_g4 = 4;
    public static final int INDEX_g6 = 9;
    public static final int INDEX_g7 = 14;
    public static final int INDEX_g8 = 48;
    public static final int INDEX_h1 = 15;
    public static final int INDEX_h3 = 0;
    public static final int INDEX_h4 = 5;
    public static final int INDEX_h8 = 49;
    public static final int INDEX_i1 = 16;
    public static final int INDEX_i2 = 0;
    public static final int INDEX_i3 = 1;
    public static final int INDEX_i4 = 6;
    public static final int INDEX_i5 = 0;
    public static final int INDEX_i6 = 0;
    /**
     * INDEX_i7 and INDEX_k7 are both 0, INDEX_l7 to INDEX_z7 count 1 to 15, and INDEX_A7 to
     * INDEX_Z7 continue 16 to 41, while INDEX_a7 to INDEX_g7 use 6 to 14 with steps of two near
     * the end (f7 = 12, g7 = 14). Alphabetical neighbours therefore need not hold neighbouring
     * numbers, and no value can be inferred from its name.
     */
    public static final int INDEX_i7 = 0;
    public static final int INDEX_i8 = 50;
    public static final int INDEX_j1 = 17;
    public static final int INDEX_j2 = 1;
    public static final int INDEX_j3 = 2;
    public static final int INDEX_j4 = 7;
    public static final int INDEX_j5 = 1;
    public static final int INDEX_j6 = 1;
    public static final int INDEX_j8 = 51;
    public static final int INDEX_k0 = 0;
    public static final int INDEX_k1 = 18;
    public static final int INDEX_k2 = 2;
    public static final int INDEX_k3 = 3;
    public static final int INDEX_k4 = 11;
    public static final int INDEX_k5 = 2;
    public static final int INDEX_k6 = 2;
    public static final int INDEX_k7 = 0;
    public static final int INDEX_k8 = 52;
    /**
     * INDEX_l to INDEX_t count 0 to 8 with one step per letter, and INDEX_w, INDEX_x and INDEX_y
     * further down count 0 to 2; both runs start again at zero, independent of the INDEX_G to
     * INDEX_Z run that ends at 19.
     */
    public static final int INDEX_l = 0;
    public static final int INDEX_l0 = 1;
    public static final int INDEX_l1 = 19;
    public static final int INDEX_l2 = 3;
    public static final int INDEX_l3 = 4;
    public static final int INDEX_l4 = 12;
    public static final int INDEX_l5 = 3;
    public static final int INDEX_l6 = 3;
    public static final int INDEX_l7 = 1;
    public static final int INDEX_l8 = 53;
    public static final int INDEX_m = 1;
    public static final int INDEX_m0 = 2;
    public static final int INDEX_m1 = 20;
    public static final int INDEX_m2 = 4;
    public static final int INDEX_m3 = 5;
    public static final int INDEX_m5 = 4;
    public static final int INDEX_m6 = 4;
    public static final int INDEX_m7 = 2;
    public static final int INDEX_m8 = 54;
    public static final int INDEX_n = 2;
    public static final int INDEX_n1 = 21;
    public static final int INDEX_n2 = 5;
    public static final int INDEX_n3 = 6;
    public static final int INDEX_n4 = 0;
    public static final int INDEX_n6 = 5;
    public static final int INDEX_n7 = 3;
    public static final int INDEX_n8 = 55;
    public static final int INDEX_o = 3;
    public static final int INDEX_o0 = 0;
    public static final int INDEX_o1 = 22;
    public static final int INDEX_o2 = 6;
    public static final int INDEX_o3 = 7;
    public static final int INDEX_o4 = 1;
    public static final int INDEX_o5 = 0;
    public static final int INDEX_o6 = 6;
    public static final int INDEX_o7 = 4;
    public static final int INDEX_o8 = 56;
    public static final int INDEX_p = 4;
    public static final int INDEX_p0 = 1;
    public static final int INDEX_p1 = 23;
    public static final int INDEX_p2 = 7;
    public static final int INDEX_p3 = 8;
    public static final int INDEX_p4 = 2;
    public static final int INDEX_p5 = 1;
    public static final int INDEX_p6 = 9;
    public static final int INDEX_p7 = 5;
    public static final int INDEX_p8 = 57;
    public static final int INDEX_q = 5;
    public static final int INDEX_q0 = 2;
    public static final int INDEX_q1 = 24;
    public static final int INDEX_q2 = 8;
    public static final int INDEX_q3 = 9;
    public static final int INDEX_q4 = 3;
    public static final int INDEX_q5 = 2;
    public static final int INDEX_q6 = 10;
    public static final int INDEX_q7 = 6;
    public static final int INDEX_q8 = 58;
    public static final int INDEX_r = 6;
    public static final int INDEX_r0 = 3;
    public static final int INDEX_r1 = 25;
    public static final int INDEX_r2 = 9;
    public static final int INDEX_r3 = 10;
    public static final int INDEX_r4 = 4;
    public static final int INDEX_r5 = 3;
    public static final int INDEX_r7 = 7;
    public static final int INDEX_r8 = 59;
    public static final int INDEX_s = 7;
    public static final int INDEX_s0 = 4;
    public static final int INDEX_s1 = 26;
    public static final int INDEX_s2 = 10;
    public static final int INDEX_s3 = 11;
    public static final int INDEX_s4 = 6;
    public static final int INDEX_s5 = 4;
    public static final int INDEX_s6 = 2;
    public static final int INDEX_s7 = 8;
    public static final int INDEX_s8 = 60;
    public static final int INDEX_t = 8;
    public static final int INDEX_t0 = 5;
    public static final int INDEX_t1 = 27;
    public static final int INDEX_t2 = 11;
    public static final int INDEX_t3 = 12;
    public static final int INDEX_t4 = 7;
    public static final int INDEX_t5 = 5;
    public static final int INDEX_t6 = 3;
    public static final int INDEX_t7 = 9;
    public static final int INDEX_t8 = 61;
    public static final int INDEX_u0 = 6;
    public static final int INDEX_u1 = 28;
    public static final int INDEX_u2 = 12;
    public static final int INDEX_u3 = 13;
    public static final int INDEX_u4 = 8;
    public static final int INDEX_u5 = 6;
    public static final int INDEX_u6 = 4;
    public static final int INDEX_u7 = 10;
    /**
     * INDEX_u8 is 64 where INDEX_t8 is 61, so the suffix-8 sequence leaves positions 62 and 63
     * unnamed and then continues one step per letter through INDEX_z8 = 69 and on to INDEX_D8 =
     * 73. An array read across this whole sequence therefore needs at least 74 entries even though
     * not every position in it has a constant.
     */
    public static final int INDEX_u8 = 64;
    public static final int INDEX_v0 = 7;
    public static final int INDEX_v1 = 29;
    public static final int INDEX_v2 = 15;
    public static final int INDEX_v3 = 14;
    public static final int INDEX_v4 = 9;
    public static final int INDEX_v5 = 7;
    public static final int INDEX_v6 = 5;
    public static final int INDEX_v7 = 11;
    public static final int INDEX_v8 = 65;
    public static final int INDEX_w = 0;
    public static final int INDEX_w0 = 8;
    public static final int INDEX_w1 = 30;
    public static final int INDEX_w2 = 16;
    public static final int INDEX_w3 = 15;
    public static final int INDEX_w4 = 10;
    public static final int INDEX_w5 = 8;
    public static final int INDEX_w6 = 6;
    public static final int INDEX_w7 = 12;
    public static final int INDEX_w8 = 66;
    public static final int INDEX_x = 1;
    public static final int INDEX_x0 = 9;
    public static final int INDEX_x1 = 31;
    public static final int INDEX_x3 = 16;
    public static final int INDEX_x5 = 9;
    public static final int INDEX_x7 = 13;
    public static final int INDEX_x8 = 67;
    public static final int INDEX_y = 2;
    public static final int INDEX_y0 = 10;
    public static final int INDEX_y1 = 32;
    public static final int INDEX_y2 = 0;
    public static final int INDEX_y3 = 19;
    public static final int INDEX_y5 = 10;
    public static final int INDEX_y7 = 14;
    public static final int INDEX_y8 = 68;
    public static final int INDEX_z0 = 11;
    public static final int INDEX_z1 = 33;
    public static final int INDEX_z3 = 20;
    public static final int INDEX_z5 = 11;
    public static final int INDEX_z7 = 15;
    public static final int INDEX_z8 = 69;
    /**
     * Each STYLEABLE_ array is static final, which fixes only the reference: its elements can
     * still be assigned by any code that can reach the field, and every reader then sees the
     * changed value, so the initializer is the only place that should write them. STYLEABLE_a has
     * 29 entries, positions 0 to 28.
     */
    public static final int[] STYLEABLE_a = new int[]{
            2130968720, 2130968727, 2130968728, 2130969003, 2130969004, 2130969005, 2130969006, 2130969007,
            2130969008, 2130969049, 2130969073, 2130969074, 2130969106, 2130969257, 2130969265, 2130969272,
            2130969273, 2130969277, 2130969306, 2130969329, 2130969471, 2130969757, 2130969831, 2130969841,
            2130969842, 2130970021, 2130970025, 2130970163, 2130970179,
    };
    /**
     * A one-entry array: position 0 is the only valid index, and any INDEX_ constant above 0
     * throws ArrayIndexOutOfBoundsException here. Its single id, 16842931, is also position 0 of
     * STYLEABLE_Z1, STYLEABLE_T2 and STYLEABLE_F5.
     */
    public static final int[] STYLEABLE_b = new int[]{
            16842931,
    };
    /**
     * Holds 16843071 alone; that id sits at position 11 of STYLEABLE_U1 and position 0 of
     * STYLEABLE_N0, so a position taken from one array cannot be carried over to another that
     * contains the same id.
     */
    public static final int[] STYLEABLE_c = new int[]{
            16843071,
    };
    /**
     * new int[]{} builds a fresh zero-length array, so STYLEABLE_d and STYLEABLE_z are two
     * distinct objects although both are empty: a == check between them is false, while
     * java.util.Arrays.equals on them is true. A loop over either runs zero times, and every
     * index, including 0, throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] STYLEABLE_d = new int[]{};
    /**
     * Six entries. Its first two ids, 2130968720 and 2130968727, are also the first two of
     * STYLEABLE_a, so positions 0 and 1 reach the same ids in both arrays; from position 2 on they
     * part, with 2130968918 here and 2130968728 there.
     */
    public static final int[] STYLEABLE_e = new int[]{
            2130968720, 2130968727, 2130968918, 2130969257, 2130970025, 2130970179,
    };
    public static final int[] STYLEABLE_f = new int[]{
            2130969139, 2130969313,
    };
    /**
     * Eight entries, positions 0 to 7. As in every non-empty array in this class, ids run in
     * ascending order, so the smaller ids near 16.8 million always come before the larger ones
     * near 2.13 billion; adding an id in its sorted place shifts every later position up by one.
     */
    public static final int[] STYLEABLE_g = new int[]{
            16842994, 2130968803, 2130968807, 2130969456, 2130969457, 2130969752, 2130969954, 2130969962,
    };
    /**
     * Six entries, identical in content and order to STYLEABLE_M6, yet each initializer builds its
     * own array, so the two are separate objects and a write into one leaves the other unchanged.
     */
    public static final int[] STYLEABLE_h = new int[]{
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533,
    };
    public static final int[] STYLEABLE_i = new int[]{
            16842960, 16843161,
    };
    public static final int[] STYLEABLE_j = new int[]{
            16843161, 16843849, 16843850, 16843851,
    };
    /**
     * Nine entries. The id 2130969106 is position 3 here, while STYLEABLE_a holds it at 12,
     * STYLEABLE_i0 at 2 and STYLEABLE_c2 at 0; a lookup of this id has to use the index that
     * matches the array actually passed.
     */
    public static final int[] STYLEABLE_k = new int[]{
            16842964, 16843919, 16844096, 2130969106, 2130969140, 2130969442, 2130969443, 2130969444,
            2130970008,
    };
    public static final int[] STYLEABLE_u = new int[]{
            2130969997, 2130969998, 2130970003, 2130970004,
    };
    public static final int[] STYLEABLE_v = new int[]{
            2130969435, 2130969436, 2130969437,
    };
    public static final int[] STYLEABLE_z = new int[]{};
    public static final int[] STYLEABLE_A = new int[]{
            16843033, 2130969984, 2130970160, 2130970161,
    };
    public static final int[] STYLEABLE_B = new int[]{
            16843074, 2130970154, 2130970155, 2130970156,
    };
    public static final int[] STYLEABLE_C = new int[]{
            16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667,
    };
    /**
     * 22 entries, positions 0 to 21. Position 0 holds 16842804, which is also the first entry of
     * STYLEABLE_C, STYLEABLE_S0, STYLEABLE_K4, STYLEABLE_U5, STYLEABLE_V5, STYLEABLE_E8 and
     * STYLEABLE_J8, because it is the smallest id each of them contains and the ids are kept in
     * ascending order.
     */
    public static final int[] STYLEABLE_D = new int[]{
            16842804, 2130968713, 2130968714, 2130968715, 2130968716, 2130968717, 2130969086, 2130969087,
            2130969088, 2130969089, 2130969091, 2130969092, 2130969093, 2130969094, 2130969110, 2130969184,
            2130969220, 2130969230, 2130969359, 2130969446, 2130970069, 2130970124,
    };
    /**
     * 127 entries, positions 0 to 126, the longest array in the class; every INDEX_ value here, up
     * to 73, falls inside its range, so no INDEX_ constant alone can show which array it was meant
     * for.
     */
    public static final int[] STYLEABLE_E = new int[]{
            16842839, 16842926, 2130968642, 2130968643, 2130968644, 2130968645, 2130968646, 2130968647,
            2130968648, 2130968649, 2130968650, 2130968651, 2130968652, 2130968653, 2130968654, 2130968656,
            2130968657, 2130968658, 2130968659, 2130968660, 2130968661, 2130968662, 2130968663, 2130968664,
            2130968665, 2130968666, 2130968667, 2130968668, 2130968669, 2130968670, 2130968671, 2130968672,
            2130968673, 2130968674, 2130968682, 2130968686, 2130968687, 2130968688, 2130968689, 2130968711,
            2130968768, 2130968790, 2130968791, 2130968792, 2130968793, 2130968794, 2130968809, 2130968810,
            2130968858, 2130968869, 2130968931, 2130968932, 2130968933, 2130968935, 2130968936, 2130968937,
            2130968938, 2130968963, 2130968965, 2130968987, 2130969018, 2130969070, 2130969071, 2130969072,
            2130969076, 2130969081, 2130969099, 2130969100, 2130969103, 2130969104, 2130969105, 2130969272,
            2130969295, 2130969452, 2130969453, 2130969454, 2130969455, 2130969458, 2130969459, 2130969460,
            2130969461, 2130969462, 2130969463, 2130969464, 2130969465, 2130969466, 2130969794, 2130969795,
            2130969796, 2130969830, 2130969832, 2130969852, 2130969854, 2130969855, 2130969856, 2130969896,
            2130969904, 2130969905, 2130969906, 2130969972, 2130969973, 2130970033, 2130970092, 2130970094,
            2130970095, 2130970096, 2130970098, 2130970099, 2130970100, 2130970101, 2130970112, 2130970113,
            2130970182, 2130970183, 2130970186, 2130970187, 2130970249, 2130970263, 2130970264, 2130970265,
            2130970266, 2130970267, 2130970268, 2130970269, 2130970270, 2130970271, 2130970272,
    };
    public static final int[] STYLEABLE_F = new int[]{
            2130968709, 2130968721, 2130968731, 2130968732, 2130968733, 2130968734, 2130968735, 2130968737,
            2130968738, 2130968739, 2130968740, 2130968741, 2130968742, 2130968743, 2130968744, 2130968745,
            2130968746, 2130968747, 2130969274, 2130969275, 2130969358, 2130969675, 2130969680, 2130969764,
            2130969774, 2130970247, 2130970248,
    };
    public static final int[] STYLEABLE_h0 = new int[]{
            16843065, 2130969262, 2130969307, 2130969312, 2130969696, 2130969946, 2130969948, 2130970195,
            2130970198, 2130970205,
    };
    public static final int[] STYLEABLE_i0 = new int[]{
            2130968684, 2130968729, 2130969106, 2130969158, 2130969159, 2130969160, 2130969161, 2130969164,
            2130969165, 2130969166, 2130969266, 2130969686, 2130969756, 2130969786, 2130969788, 2130969789,
            2130969866,
    };
    public static final int[] STYLEABLE_j0 = new int[]{
            16843072, 2130968993, 2130969323, 2130969913, 2130969921,
    };
    /**
     * 24 entries. It shares the ids 2130969603 to 2130969605 with STYLEABLE_L2, but here they sit
     * at positions 14 to 16 and there at 0 to 2, so an index for one array reads an unrelated id
     * from the other.
     */
    public static final int[] STYLEABLE_n0 = new int[]{
            16843039, 16843040, 16843840, 2130968729, 2130968754, 2130968755, 2130968756, 2130968757,
            2130968758, 2130968760, 2130968761, 2130968762, 2130968763, 2130969239, 2130969603, 2130969604,
            2130969605, 2130969786, 2130969788, 2130969789, 2130969793, 2130969913, 2130969921, 2130969945,
    };
    public static final int[] STYLEABLE_L0 = new int[]{
            2130968690,
    };
    public static final int[] STYLEABLE_M0 = new int[]{
            2130969851, 2130969944,
    };
    public static final int[] STYLEABLE_N0 = new int[]{
            16843071, 16843072, 2130968834, 2130968835, 2130968836, 2130968838, 2130968839, 2130968840,
            2130969009, 2130969010, 2130969012, 2130969013, 2130969015,
    };
    public static final int[] STYLEABLE_P0 = new int[]{
            2130968842, 2130968843, 2130968844, 2130968845, 2130968846, 2130968847, 2130968848, 2130968849,
            2130968850, 2130968851, 2130968852,
    };
    public static final int[] STYLEABLE_R0 = new int[]{
            16843016, 2130968855, 2130968856, 2130968857,
    };
    /**
     * 42 entries, positions 0 to 41: in range for INDEX_ values up to 41 such as INDEX_Z7 or
     * INDEX_G1, but not for INDEX_a8 (42) and above.
     */
    public static final int[] STYLEABLE_S0 = new int[]{
            16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968861, 2130968862,
            2130968866, 2130968867, 2130968870, 2130968871, 2130968872, 2130968874, 2130968875, 2130968876,
            2130968877, 2130968878, 2130968879, 2130968880, 2130968885, 2130968886, 2130968887, 2130968889,
            2130968911, 2130968912, 2130968913, 2130968914, 2130968915, 2130968916, 2130968917, 2130969125,
            2130969263, 2130969278, 2130969285, 2130969872, 2130969913, 2130969921, 2130969951, 2130970114,
            2130970129,
    };
    public static final int[] STYLEABLE_H1 = new int[]{
            2130968860, 2130968881, 2130968882, 2130968883, 2130969907, 2130969963, 2130969964,
    };
    public static final int[] STYLEABLE_I1 = new int[]{
            2130969308, 2130969310, 2130969311,
    };
    public static final int[] STYLEABLE_J1 = new int[]{
            2130968907, 2130968910,
    };
    public static final int[] STYLEABLE_M1 = new int[]{
            2130968908, 2130969653, 2130969908,
    };
    public static final int[] STYLEABLE_Q1 = new int[]{
            2130968922, 2130968923, 2130968924, 2130969016, 2130969142, 2130969143, 2130969144, 2130969145,
            2130969146, 2130969147, 2130969148, 2130969149, 2130969157, 2130969232, 2130969679, 2130969880,
            2130969882, 2130970009, 2130970163, 2130970165, 2130970166, 2130970173, 2130970177, 2130970181,
    };
    public static final int[] STYLEABLE_R1 = new int[]{
            2130969373, 2130969374,
    };
    public static final int[] STYLEABLE_S1 = new int[]{
            16843173, 16843551, 16844359, 2130968691, 2130969354,
    };
    public static final int[] STYLEABLE_T1 = new int[]{
            16843015, 2130968795, 2130968817, 2130968818,
    };
    /**
     * 124 entries, positions 0 to 123. STYLEABLE_X1 (123 entries) and STYLEABLE_V1 (115 entries)
     * share long stretches of the same ids, yet each has entries the others lack: 16843551 is
     * position 13 here but position 15 of STYLEABLE_X1, where 16843189 and 16843190 come before
     * it.
     */
    public static final int[] STYLEABLE_U1 = new int[]{
            16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968696, 2130968699,
            2130968749, 2130968750, 2130968751, 2130968854, 2130968998, 2130968999, 2130969085, 2130969200,
            2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208,
            2130969209, 2130969210, 2130969211, 2130969212, 2130969214, 2130969215, 2130969216, 2130969217,
            2130969218, 2130969253, 2130969375, 2130969376, 2130969377, 2130969378, 2130969379, 2130969380,
            2130969381, 2130969382, 2130969383, 2130969384, 2130969385, 2130969386, 2130969387, 2130969388,
            2130969389, 2130969390, 2130969391, 2130969392, 2130969393, 2130969394, 2130969395, 2130969396,
            2130969397, 2130969398, 2130969399, 2130969400, 2130969401, 2130969402, 2130969403, 2130969404,
            2130969405, 2130969406, 2130969407, 2130969408, 2130969409, 2130969410, 2130969411, 2130969412,
            2130969413, 2130969414, 2130969415, 2130969416, 2130969417, 2130969418, 2130969419, 2130969420,
            2130969422, 2130969423, 2130969424, 2130969425, 2130969426, 2130969427, 2130969428, 2130969429,
            2130969430, 2130969433, 2130969438, 2130969746, 2130969747, 2130969802, 2130969813, 2130969823,
            2130969846, 2130969847, 2130969848, 2130970208, 2130970210, 2130970212, 2130970254,
    };
    public static final int[] STYLEABLE_V1 = new int[]{
            16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
            16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
            16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968749, 2130968750, 2130968751,
            2130968854, 2130968898, 2130968899, 2130968900, 2130968901, 2130968902, 2130968995, 2130968998,
            2130968999, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206,
            2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969214, 2130969215,
            2130969216, 2130969217, 2130969218, 2130969253, 2130969367, 2130969375, 2130969376, 2130969377,
            2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969383, 2130969384, 2130969385,
            2130969386, 2130969387, 2130969388, 2130969389, 2130969390, 2130969391, 2130969392, 2130969393,
            2130969394, 2130969395, 2130969396, 2130969397, 2130969398, 2130969399, 2130969400, 2130969401,
            2130969402, 2130969403, 2130969404, 2130969405, 2130969406, 2130969407, 2130969408, 2130969409,
            2130969410, 2130969411, 2130969412, 2130969413, 2130969414, 2130969415, 2130969416, 2130969417,
            2130969418, 2130969419, 2130969420, 2130969422, 2130969423, 2130969424, 2130969425, 2130969426,
            2130969427, 2130969428, 2130969429, 2130969430, 2130969433, 2130969434, 2130969438,
    };
    public static final int[] STYLEABLE_W1 = new int[]{
            2130969001, 2130969818,
    };
    public static final int[] STYLEABLE_X1 = new int[]{
            16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
            2130968696, 2130968699, 2130968749, 2130968750, 2130968751, 2130968854, 2130968994, 2130968998,
            2130968999, 2130969068, 2130969085, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204,
            2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212,
            2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969253, 2130969375, 2130969376,
            2130969377, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969383, 2130969384,
            2130969385, 2130969386, 2130969387, 2130969388, 2130969389, 2130969390, 2130969391, 2130969392,
            2130969394, 2130969395, 2130969396, 2130969397, 2130969398, 2130969399, 2130969400, 2130969401,
            2130969402, 2130969403, 2130969404, 2130969405, 2130969406, 2130969407, 2130969408, 2130969409,
            2130969410, 2130969411, 2130969412, 2130969413, 2130969414, 2130969415, 2130969417, 2130969418,
            2130969419, 2130969420, 2130969422, 2130969423, 2130969424, 2130969425, 2130969426, 2130969427,
            2130969428, 2130969429, 2130969430, 2130969433, 2130969438, 2130969746, 2130969747, 2130969802,
            2130969813, 2130969823, 2130969848, 2130969995, 2130970210, 2130970212,
    };
    public static final int[] STYLEABLE_Y1 = new int[]{
            2130969353, 2130970007,
    };
    public static final int[] STYLEABLE_Z1 = new int[]{
            16842931, 2130969370, 2130969371, 2130969372, 2130969421, 2130969431, 2130969432,
    };
    public static final int[] STYLEABLE_a2 = new int[]{
            2130968708, 2130969043, 2130969044, 2130969045, 2130969046, 2130969047, 2130969048, 2130969050,
            2130969051, 2130969052, 2130969693,
    };
    public static final int[] STYLEABLE_b2 = new int[]{
            2130968706, 2130968707, 2130968748, 2130968930, 2130969090, 2130969238, 2130969971, 2130970135,
    };
    public static final int[] STYLEABLE_c2 = new int[]{
            2130969106,
    };
    public static final int[] STYLEABLE_d2 = new int[]{
            2130968921, 2130969106, 2130969150, 2130969151, 2130969263, 2130969951, 2130969955,
    };
    public static final int[] STYLEABLE_e2 = new int[]{
            2130968752, 2130968753,
    };
    public static final int[] STYLEABLE_h2 = new int[]{
            16842766, 2130968729, 2130968730, 2130968767, 2130969106, 2130969125, 2130969167, 2130969175,
            2130969263, 2130969276, 2130969678, 2130969837, 2130969872, 2130969913, 2130969921, 2130969951,
            2130970242,
    };
    public static final int[] STYLEABLE_x2 = new int[]{
            2130968752,
    };
    public static final int[] STYLEABLE_z2 = new int[]{
            2130969340, 2130969447,
    };
    /**
     * Eight consecutive ids with no gaps, so position i holds 2130969221 + i; for i = 5 that gives
     * 2130969226, matching the sixth entry. Adding or removing an id breaks that simple rule for
     * every later position.
     */
    public static final int[] STYLEABLE_A2 = new int[]{
            2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228,
    };
    public static final int[] STYLEABLE_B2 = new int[]{
            16844082, 16844083, 16844095, 16844143, 16844144, 2130969219, 2130969229, 2130969230, 2130969231,
            2130970217,
    };
    public static final int[] STYLEABLE_C2 = new int[]{
            16843017, 16843264, 2130969234,
    };
    public static final int[] STYLEABLE_G2 = new int[]{
            16842755, 16842960, 16842961,
    };
    public static final int[] STYLEABLE_H2 = new int[]{
            16842755, 16842961,
    };
    public static final int[] STYLEABLE_I2 = new int[]{
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051,
    };
    public static final int[] STYLEABLE_J2 = new int[]{
            16843173, 16844052,
    };
    public static final int[] STYLEABLE_K2 = new int[]{
            2130968693, 2130968764, 2130968786, 2130969017, 2130969038, 2130969297, 2130969298, 2130969299,
            2130969303, 2130969784, 2130969874, 2130969875, 2130969877, 2130970256,
    };
    public static final int[] STYLEABLE_L2 = new int[]{
            2130969603, 2130969604, 2130969605, 2130969786, 2130969788, 2130969789, 2130969791, 2130969793,
    };
    /**
     * 19 entries. STYLEABLE_K8 starts with the same ascending run one step later: 16843552 is
     * position 1 here but position 0 there, so the two arrays are offset by one across that run.
     */
    public static final int[] STYLEABLE_M2 = new int[]{
            16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130969042, 2130969237, 2130969746, 2130969748, 2130970208, 2130970210,
            2130970212,
    };
    /**
     * 21 entries. The first 16 match STYLEABLE_P2 position by position, then the arrays diverge:
     * position 16 is 2130970258 here and 2130970257 in STYLEABLE_P2, so an index of 16 or more
     * reads different ids depending on which of the two is passed.
     */
    public static final int[] STYLEABLE_N2 = new int[]{
            16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130969042, 2130969237, 2130969746, 2130969748, 2130970210, 2130970212, 2130970258,
            2130970259, 2130970260, 2130970261, 2130970262,
    };
    public static final int[] STYLEABLE_O2 = new int[]{
            2130969042, 2130969085, 2130969237, 2130969351, 2130969748, 2130969802, 2130969808, 2130969809,
            2130969810, 2130969811, 2130969965, 2130970210,
    };
    public static final int[] STYLEABLE_P2 = new int[]{
            16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130969042, 2130969237, 2130969746, 2130969748, 2130970210, 2130970212, 2130970257,
            2130970258, 2130970259, 2130970260, 2130970261,
    };
    public static final int[] STYLEABLE_Q2 = new int[]{
            2130969237, 2130969748, 2130969749, 2130969750, 2130969775, 2130969777, 2130969778, 2130970214,
            2130970215, 2130970216, 2130970251, 2130970252, 2130970253,
    };
    public static final int[] STYLEABLE_R2 = new int[]{
            16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
            2130968749, 2130968750, 2130968751, 2130968854, 2130968998, 2130968999, 2130969253, 2130969375,
            2130969376, 2130969377, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969383,
            2130969384, 2130969385, 2130969386, 2130969387, 2130969388, 2130969389, 2130969390, 2130969391,
            2130969392, 2130969393, 2130969394, 2130969395, 2130969396, 2130969397, 2130969398, 2130969399,
            2130969400, 2130969401, 2130969402, 2130969403, 2130969404, 2130969405, 2130969406, 2130969407,
            2130969408, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414, 2130969415, 2130969416,
            2130969417, 2130969418, 2130969419, 2130969420, 2130969422, 2130969423, 2130969424, 2130969425,
            2130969426, 2130969427, 2130969428, 2130969429, 2130969430, 2130969433, 2130969438, 2130969676,
            2130969682, 2130969695, 2130969699,
    };
    public static final int[] STYLEABLE_S2 = new int[]{
            16842927, 16842948, 16843046, 16843047, 16843048, 2130969074, 2130969079, 2130969684, 2130969949,
    };
    public static final int[] STYLEABLE_T2 = new int[]{
            16842931, 16842996, 16842997, 16843137,
    };
    public static final int[] STYLEABLE_U2 = new int[]{
            2130969305, 2130969309, 2130970204,
    };
    public static final int[] STYLEABLE_V2 = new int[]{
            16843436, 16843437,
    };
    public static final int[] STYLEABLE_W2 = new int[]{
            2130968722, 2130968723, 2130968724, 2130968725, 2130968729,
    };
    public static final int[] STYLEABLE_X2 = new int[]{
            2130969623, 2130969624, 2130969625, 2130969626, 2130969627, 2130969628,
    };
    public static final int[] STYLEABLE_Y2 = new int[]{
            16843296, 16843916, 2130969098, 2130969958, 2130969959, 2130969960, 2130969961,
    };
    public static final int[] STYLEABLE_g3 = new int[]{
            16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968729, 2130968730, 2130969026,
            2130969106, 2130969277, 2130969279, 2130969282, 2130969283, 2130969286, 2130969287, 2130969872,
            2130969913, 2130969921, 2130970013, 2130970014, 2130970180,
    };
    public static final int[] STYLEABLE_B3 = new int[]{
            16842766, 2130968859, 2130969907, 2130969964,
    };
    public static final int[] STYLEABLE_G3 = new int[]{
            16843277, 2130968729, 2130969056, 2130969057, 2130969058, 2130969059, 2130969762, 2130969853,
            2130970274, 2130970275, 2130970276,
    };
    public static final int[] STYLEABLE_Q3 = new int[]{
            16843191, 16843192, 16843193, 16843194, 2130969321, 2130969333, 2130969334, 2130969341,
            2130969342, 2130969347,
    };
    public static final int[] STYLEABLE_b4 = new int[]{
            16843237, 2130968837, 2130968861, 2130968863, 2130968864, 2130968865, 2130968866, 2130969872,
            2130969913, 2130969921, 2130969999, 2130970013, 2130970014,
    };
    public static final int[] STYLEABLE_m4 = new int[]{
            16843015, 2130968795, 2130968802, 2130968804, 2130968805, 2130968817, 2130968853, 2130968868,
            2130969128, 2130969135, 2130970244,
    };
    public static final int[] STYLEABLE_x4 = new int[]{
            2130970001, 2130970002,
    };
    public static final int[] STYLEABLE_y4 = new int[]{
            2130969075, 2130969077, 2130969078, 2130969080, 2130969360,
    };
    public static final int[] STYLEABLE_z4 = new int[]{
            2130968817, 2130970244,
    };
    public static final int[] STYLEABLE_C4 = new int[]{
            2130969913, 2130969921,
    };
    public static final int[] STYLEABLE_F4 = new int[]{
            2130970139, 2130970140, 2130970141, 2130970142, 2130970199, 2130970200, 2130970201,
    };
    /**
     * Three entries. STYLEABLE_K4 has the same ids at positions 1 and 2 (16844159 and 2130969446)
     * and differs only at position 0, so indices 1 and 2 reach the same ids in either array, while
     * index 0 does not.
     */
    public static final int[] STYLEABLE_G4 = new int[]{
            16843958, 16844159, 2130969446,
    };
    public static final int[] STYLEABLE_K4 = new int[]{
            16842804, 16844159, 2130969446,
    };
    public static final int[] STYLEABLE_O4 = new int[]{
            2130968729, 2130968909, 2130969352,
    };
    public static final int[] STYLEABLE_S4 = new int[]{
            2130969472, 2130969477, 2130969756, 2130970022, 2130970164,
    };
    public static final int[] STYLEABLE_Y4 = new int[]{
            16842766, 16842960, 16843156, 16843230, 16843231, 16843232,
    };
    public static final int[] STYLEABLE_Z4 = new int[]{
            16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968655, 2130968675, 2130968677, 2130968692, 2130969002,
            2130969286, 2130969287, 2130969765, 2130969947, 2130970189,
    };
    public static final int[] STYLEABLE_a5 = new int[]{
            16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969836, 2130970015,
    };
    public static final int[] STYLEABLE_b5 = new int[]{
            2130969700, 2130969701, 2130969702, 2130969703, 2130969704, 2130969705,
    };
    public static final int[] STYLEABLE_c5 = new int[]{
            2130968696, 2130968699, 2130969085, 2130969745, 2130969747, 2130969802, 2130969846, 2130969847,
            2130969848, 2130970210,
    };
    public static final int[] STYLEABLE_d5 = new int[]{
            2130969776, 2130969779,
    };
    public static final int[] STYLEABLE_e5 = new int[]{
            2130968703, 2130969039, 2130969367, 2130969706, 2130969746, 2130969952,
    };
    public static final int[] STYLEABLE_f5 = new int[]{
            2130969060, 2130969368,
    };
    public static final int[] STYLEABLE_g5 = new int[]{
            2130970066, 2130970067, 2130970068,
    };
    public static final int[] STYLEABLE_h5 = new int[]{
            16843093, 16843097, 16843173, 2130969602, 2130969913,
    };
    public static final int[] STYLEABLE_n5 = new int[]{
            2130968678, 2130968729, 2130969106, 2130969319, 2130969320, 2130969325, 2130969326, 2130969330,
            2130969331, 2130969332, 2130969344, 2130969345, 2130969346, 2130969347, 2130969357, 2130969685,
    };
    public static final int[] STYLEABLE_E5 = new int[]{
            2130969256, 2130969328, 2130969687, 2130969786, 2130969791, 2130969793, 2130969913, 2130969921,
    };
    /**
     * 36 entries, positions 0 to 35. Position 0 is 16842931, the only id of STYLEABLE_b, and the
     * rest follow in ascending order.
     */
    public static final int[] STYLEABLE_F5 = new int[]{
            16842931, 16842964, 16842973, 16843039, 2130968770, 2130969077, 2130969078, 2130969096,
            2130969106, 2130969256, 2130969320, 2130969322, 2130969324, 2130969325, 2130969326, 2130969327,
            2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339,
            2130969343, 2130969345, 2130969347, 2130969348, 2130969685, 2130969913, 2130969921, 2130970016,
            2130970017, 2130970018, 2130970019, 2130970190,
    };
    public static final int[] STYLEABLE_G5 = new int[]{
            2130968905, 2130970064,
    };
    public static final int[] STYLEABLE_H5 = new int[]{
            2130968710, 2130969082, 2130969083, 2130969084, 2130969445, 2130969672, 2130969681, 2130969751,
            2130969760, 2130969781, 2130969873, 2130969979, 2130969980, 2130969981, 2130969982, 2130969983,
            2130970191, 2130970192, 2130970193,
    };
    public static final int[] STYLEABLE_I5 = new int[]{
            16843126, 16843465, 2130969783,
    };
    public static final int[] STYLEABLE_J5 = new int[]{
            2130969996,
    };
    public static final int[] STYLEABLE_K5 = new int[]{
            16842972, 16843551, 2130969409, 2130969746, 2130970254,
    };
    public static final int[] STYLEABLE_L5 = new int[]{
            2130969653,
    };
    public static final int[] STYLEABLE_N5 = new int[]{
            2130969697, 2130970246,
    };
    public static final int[] STYLEABLE_O5 = new int[]{
            2130969785, 2130969792,
    };
    public static final int[] STYLEABLE_P5 = new int[]{
            16842948, 16842987, 16842993, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181,
            2130969369, 2130969868, 2130969970, 2130969985,
    };
    public static final int[] STYLEABLE_R5 = new int[]{
            2130969314,
    };
    public static final int[] STYLEABLE_S5 = new int[]{
            2130968759,
    };
    public static final int[] STYLEABLE_U5 = new int[]{
            16842804, 16843087, 16843088, 2130968729, 2130969061, 2130969064, 2130969106, 2130969233,
            2130969264, 2130969756, 2130970013, 2130970014, 2130970162,
    };
    public static final int[] STYLEABLE_V5 = new int[]{
            16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968697, 2130968698,
            2130968712, 2130968719, 2130968729, 2130968911, 2130968992, 2130969063, 2130969240, 2130969256,
            2130969264, 2130969288, 2130969366, 2130969849, 2130969850, 2130969893, 2130969894, 2130969895,
            2130970020, 2130970029, 2130970243, 2130970255,
    };
    public static final int[] STYLEABLE_W5 = new int[]{
            2130969021, 2130969022, 2130969023, 2130969024, 2130969025, 2130969027, 2130969028, 2130969029,
            2130969030, 2130969031,
    };
    public static final int[] STYLEABLE_h6 = new int[]{
            2130969009, 2130969010, 2130969011, 2130969012, 2130969013, 2130969014, 2130969015, 2130969913,
            2130969921, 2130970013, 2130970014,
    };
    public static final int[] STYLEABLE_r6 = new int[]{
            16843039, 16843040, 16843840, 2130968729, 2130968754, 2130969020, 2130969913, 2130969921,
    };
    public static final int[] STYLEABLE_x6 = new int[]{
            16842766, 16842788, 16843078, 16843486, 16843487, 2130969254, 2130969255, 2130969355, 2130969356,
            2130969698, 2130970136, 2130970137, 2130970138, 2130970143, 2130970144, 2130970145, 2130970149,
            2130970150, 2130970151, 2130970152, 2130970153, 2130970157, 2130970158, 2130970159, 2130970195,
            2130970196, 2130970197, 2130970202, 2130970203, 2130970204,
    };
    public static final int[] STYLEABLE_y6 = new int[]{
            2130969967, 2130969968, 2130969969,
    };
    public static final int[] STYLEABLE_z6 = new int[]{
            16843039, 2130968676, 2130968700, 2130968726, 2130968729, 2130968730, 2130969106, 2130969673,
            2130969913, 2130969921,
    };
    public static final int[] STYLEABLE_K6 = new int[]{
            16842930, 16843126, 16843131, 16843362, 2130969831,
    };
    public static final int[] STYLEABLE_L6 = new int[]{
            16842960, 2130969000,
    };
    /**
     * Same six ids in the same order as STYLEABLE_h but a separate array object:
     * java.util.Arrays.equals on the two is true while == is false.
     */
    public static final int[] STYLEABLE_M6 = new int[]{
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533,
    };
    /**
     * A single entry, 16843161, the same id that is position 1 of STYLEABLE_i and position 0 of
     * STYLEABLE_j; only index 0 is valid here.
     */
    public static final int[] STYLEABLE_N6 = new int[]{
            16843161,
    };
    public static final int[] STYLEABLE_O6 = new int[]{
            2130969065,
    };
    public static final int[] STYLEABLE_P6 = new int[]{
            16843044, 16843045, 16843074, 2130969953, 2130969978, 2130970031, 2130970032, 2130970034,
            2130970146, 2130970147, 2130970148, 2130970194, 2130970206, 2130970207,
    };
    public static final int[] STYLEABLE_Q6 = new int[]{
            2130970244,
    };
    public static final int[] STYLEABLE_R6 = new int[]{
            16842754, 16842994, 16843087,
    };
    public static final int[] STYLEABLE_S6 = new int[]{
            2130970035, 2130970036, 2130970037, 2130970038, 2130970039, 2130970040, 2130970041, 2130970042,
            2130970043, 2130970044, 2130970045, 2130970046, 2130970047, 2130970048, 2130970049, 2130970050,
            2130970051, 2130970052, 2130970053, 2130970054, 2130970055, 2130970056, 2130970058, 2130970059,
            2130970061, 2130970062, 2130970063,
    };
    public static final int[] STYLEABLE_T6 = new int[]{
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130969220, 2130969230, 2130970069, 2130970124,
    };
    public static final int[] STYLEABLE_h7 = new int[]{
            2130970119,
    };
    /**
     * 76 entries, positions 0 to 75, long enough for the largest INDEX_ value, 73, with two
     * positions to spare.
     */
    public static final int[] STYLEABLE_j7 = new int[]{
            16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968775, 2130968776,
            2130968777, 2130968778, 2130968779, 2130968780, 2130968781, 2130968782, 2130968783, 2130968784,
            2130968785, 2130969032, 2130969033, 2130969034, 2130969035, 2130969036, 2130969037, 2130969040,
            2130969041, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121,
            2130969122, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969136,
            2130969137, 2130969141, 2130969258, 2130969259, 2130969260, 2130969261, 2130969267, 2130969268,
            2130969269, 2130969270, 2130969797, 2130969798, 2130969799, 2130969800, 2130969801, 2130969815,
            2130969816, 2130969817, 2130969833, 2130969834, 2130969835, 2130969913, 2130969921, 2130969988,
            2130969989, 2130969990, 2130969991, 2130969992, 2130969993, 2130969994, 2130970026, 2130970027,
            2130970028,
    };
    public static final int[] STYLEABLE_E8 = new int[]{
            16842804, 2130969123, 2130969124,
    };
    /**
     * 30 entries. It contains 2130969003 to 2130969008, which STYLEABLE_a also holds, but here
     * they are positions 5 to 10 and there positions 3 to 8, because two smaller ids and three
     * more precede them in this array.
     */
    public static final int[] STYLEABLE_I8 = new int[]{
            16842927, 16843072, 2130968800, 2130968919, 2130968920, 2130969003, 2130969004, 2130969005,
            2130969006, 2130969007, 2130969008, 2130969471, 2130969473, 2130969674, 2130969685, 2130969754,
            2130969755, 2130969831, 2130970021, 2130970023, 2130970024, 2130970163, 2130970167, 2130970168,
            2130970169, 2130970170, 2130970171, 2130970172, 2130970175, 2130970176,
    };
    public static final int[] STYLEABLE_J8 = new int[]{
            16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968729, 2130969950,
    };
    public static final int[] STYLEABLE_K8 = new int[]{
            16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840, 2130970208,
    };
    public static final int[] STYLEABLE_L8 = new int[]{
            16842960, 2130968718, 2130968996, 2130968997, 2130969101, 2130969368, 2130969743, 2130969802,
            2130969986, 2130970209, 2130970211,
    };
    public static final int[] STYLEABLE_M8 = new int[]{
            2130969000, 2130969862, 2130969863, 2130969864, 2130969865,
    };
    public static final int[] STYLEABLE_N8 = new int[]{
            16842752, 16842970, 2130969787, 2130969790, 2130970134,
    };
    public static final int[] STYLEABLE_O8 = new int[]{
            16842964, 2130968729, 2130968730,
    };
    public static final int[] STYLEABLE_P8 = new int[]{
            16842948,
    };
    /**
     * Three entries. Its first id, 16842960, also opens STYLEABLE_L6 and STYLEABLE_L8 and is
     * position 1 of STYLEABLE_G2, where 16842755 comes first.
     */
    public static final int[] STYLEABLE_Q8 = new int[]{
            16842960, 16842994, 16842995,
    };
}
