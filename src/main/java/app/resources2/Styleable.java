/*
 * Holds two kinds of fixed data: int constants whose values all lie between 0 and 64, and int
 * arrays whose entries each run in strictly ascending order. No method reads or links them, so
 * nothing in this class ties a given constant to a given array or gives a number its meaning.
 * Every field is static final. The int ones are compile-time constants that Java copies into each
 * user when it is built, so a changed value reaches only recompiled users. For the arrays, final
 * fixes only the reference, so any caller can still overwrite their elements.
 */
package app.resources2;

public final class Styleable {
  /**
   * One value can belong to several names. attrA and attrS are both 12, and attrA0 and attrA1 are
   * both 4, so looking a name up by its number can give more than one answer.
   */
  public static final int attrA = 12;
  public static final int attrA0 = 4;
  public static final int attrA1 = 4;
  /**
   * attrA2 and attrC2 share 0, and no int named attrB2 exists. The 2 series starts over at 0
   * several more times, for example at attrN2, attrW2 and attrLowerA2.
   */
  public static final int attrA2 = 0;
  public static final int attrA3 = 3;
  /**
   * The names ending in 4 form the widest series. attrLowerA4 through attrLowerZ4 climb 13 to 38,
   * attrA4 through attrX4 go on from 39 to 64, and attrZ4 drops back to 0. No int named attrY4
   * exists, though an array of that name does.
   */
  public static final int attrA4 = 39;
  public static final int attrB = 13;
  public static final int attrB0 = 5;
  /**
   * attrB1 is 6 right after attrA1 at 4, so 5 carries no name and the 1 series is not contiguous
   * here.
   */
  public static final int attrB1 = 6;
  public static final int attrB3 = 4;
  public static final int attrB4 = 40;
  public static final int attrC = 14;
  public static final int attrC0 = 6;
  public static final int attrC1 = 7;
  public static final int attrC2 = 0;
  public static final int attrC3 = 5;
  public static final int attrC4 = 41;
  public static final int attrD = 15;
  public static final int attrD1 = 8;
  public static final int attrD2 = 1;
  public static final int attrD3 = 6;
  public static final int attrD4 = 42;
  public static final int attrE = 16;
  public static final int attrE0 = 0;
  public static final int attrE1 = 9;
  public static final int attrE2 = 2;
  public static final int attrE3 = 7;
  public static final int attrE4 = 43;
  public static final int attrF0 = 1;
  public static final int attrF2 = 3;
  public static final int attrF3 = 8;
  public static final int attrF4 = 44;
  /**
   * The plain-letter names start over here. attrA to attrE run 12 to 16, attrG to attrR run 0 to
   * 11, and attrS to attrW repeat 12 to 16 before attrX to attrZ reach 17 to 19. No attrF exists.
   */
  public static final int attrG = 0;
  public static final int attrG1 = 0;
  public static final int attrG2 = 4;
  public static final int attrG3 = 9;
  public static final int attrG4 = 45;
  public static final int attrH = 1;
  public static final int attrH0 = 0;
  public static final int attrH1 = 1;
  public static final int attrH2 = 5;
  public static final int attrH3 = 10;
  public static final int attrH4 = 46;
  public static final int attrI = 2;
  public static final int attrI0 = 1;
  public static final int attrI1 = 2;
  public static final int attrI2 = 6;
  /**
   * This is 12 after attrH3 at 10, and attrJ3 then skips 13, so the H-to-J run of the 3 series has
   * two holes.
   */
  public static final int attrI3 = 12;
  public static final int attrI4 = 47;
  public static final int attrJ = 3;
  public static final int attrJ0 = 2;
  public static final int attrJ1 = 3;
  public static final int attrJ2 = 7;
  public static final int attrJ3 = 14;
  public static final int attrJ4 = 48;
  public static final int attrK = 4;
  public static final int attrK1 = 4;
  public static final int attrK2 = 8;
  public static final int attrK4 = 49;
  public static final int attrL = 5;
  public static final int attrL0 = 0;
  public static final int attrL1 = 5;
  public static final int attrL2 = 9;
  public static final int attrL3 = 0;
  public static final int attrL4 = 50;
  public static final int attrM = 6;
  public static final int attrM0 = 1;
  public static final int attrM1 = 6;
  public static final int attrM4 = 51;
  public static final int attrN = 7;
  public static final int attrN1 = 7;
  public static final int attrN2 = 0;
  public static final int attrN3 = 0;
  public static final int attrN4 = 52;
  public static final int attrO = 8;
  public static final int attrO0 = 0;
  public static final int attrO1 = 8;
  public static final int attrO2 = 1;
  public static final int attrO3 = 1;
  public static final int attrO4 = 53;
  public static final int attrP = 9;
  public static final int attrP1 = 9;
  public static final int attrP2 = 2;
  public static final int attrP3 = 2;
  public static final int attrP4 = 54;
  public static final int attrQ = 10;
  public static final int attrQ0 = 0;
  public static final int attrQ2 = 3;
  public static final int attrQ3 = 3;
  /**
   * The 4 series jumps from 54 to 57 here, so 55 and 56 go unnamed and the series cannot be
   * assumed contiguous.
   */
  public static final int attrQ4 = 57;
  public static final int attrR = 11;
  public static final int attrR0 = 1;
  public static final int attrR1 = 0;
  public static final int attrR2 = 4;
  public static final int attrR3 = 4;
  public static final int attrR4 = 58;
  public static final int attrS = 12;
  public static final int attrS1 = 1;
  public static final int attrS2 = 5;
  public static final int attrS3 = 5;
  public static final int attrS4 = 59;
  public static final int attrT = 13;
  public static final int attrT0 = 0;
  public static final int attrT2 = 6;
  public static final int attrT3 = 6;
  public static final int attrT4 = 60;
  public static final int attrU = 14;
  public static final int attrU0 = 1;
  public static final int attrU1 = 0;
  public static final int attrU2 = 7;
  public static final int attrU3 = 7;
  public static final int attrU4 = 61;
  public static final int attrV = 15;
  public static final int attrV0 = 2;
  public static final int attrV1 = 1;
  public static final int attrV3 = 8;
  public static final int attrV4 = 62;
  public static final int attrW = 16;
  public static final int attrW2 = 0;
  public static final int attrW3 = 9;
  public static final int attrW4 = 63;
  public static final int attrX = 17;
  public static final int attrX0 = 0;
  public static final int attrX1 = 0;
  public static final int attrX2 = 1;
  public static final int attrX3 = 10;
  public static final int attrX4 = 64;
  public static final int attrY = 18;
  public static final int attrY1 = 1;
  public static final int attrY2 = 2;
  public static final int attrY3 = 11;
  public static final int attrZ = 19;
  public static final int attrZ0 = 0;
  public static final int attrZ2 = 3;
  public static final int attrZ3 = 12;
  /**
   * This is the only name ending in 4 with a value below 13.
   */
  public static final int attrZ4 = 0;
  public static final int attrLowerA0 = 20;
  public static final int attrLowerA1 = 1;
  public static final int attrLowerA2 = 0;
  public static final int attrLowerA3 = 4;
  public static final int attrLowerA4 = 13;
  public static final int attrLowerA5 = 1;
  /**
   * The plain lowercase names start over at 0 four times (attrLowerB, attrLowerE, attrLowerM and
   * attrLowerO), so a value alone does not place a name within one run.
   */
  public static final int attrLowerB = 0;
  public static final int attrLowerB0 = 21;
  public static final int attrLowerB1 = 2;
  public static final int attrLowerB2 = 1;
  public static final int attrLowerB3 = 5;
  public static final int attrLowerB4 = 14;
  public static final int attrLowerB5 = 2;
  public static final int attrLowerC = 1;
  public static final int attrLowerC0 = 22;
  public static final int attrLowerC1 = 3;
  public static final int attrLowerC2 = 2;
  public static final int attrLowerC3 = 6;
  public static final int attrLowerC4 = 15;
  public static final int attrLowerD0 = 23;
  public static final int attrLowerD1 = 4;
  public static final int attrLowerD3 = 7;
  public static final int attrLowerD4 = 16;
  public static final int attrLowerE = 0;
  public static final int attrLowerE0 = 24;
  public static final int attrLowerE1 = 5;
  public static final int attrLowerE2 = 0;
  public static final int attrLowerE3 = 8;
  public static final int attrLowerE4 = 17;
  public static final int attrLowerF = 1;
  public static final int attrLowerF0 = 25;
  public static final int attrLowerF1 = 6;
  public static final int attrLowerF2 = 1;
  public static final int attrLowerF3 = 9;
  public static final int attrLowerF4 = 18;
  public static final int attrLowerG = 2;
  public static final int attrLowerG0 = 26;
  public static final int attrLowerG1 = 7;
  public static final int attrLowerG2 = 2;
  public static final int attrLowerG3 = 10;
  public static final int attrLowerG4 = 19;
  public static final int attrLowerH = 3;
  public static final int attrLowerH0 = 27;
  public static final int attrLowerH1 = 8;
  public static final int attrLowerH3 = 11;
  public static final int attrLowerH4 = 20;
  public static final int attrLowerI = 4;
  public static final int attrLowerI0 = 28;
  public static final int attrLowerI1 = 9;
  public static final int attrLowerI2 = 0;
  public static final int attrLowerI3 = 12;
  public static final int attrLowerI4 = 21;
  public static final int attrLowerJ = 5;
  public static final int attrLowerJ0 = 29;
  public static final int attrLowerJ1 = 10;
  public static final int attrLowerJ2 = 1;
  public static final int attrLowerJ3 = 13;
  public static final int attrLowerJ4 = 22;
  public static final int attrLowerK = 6;
  public static final int attrLowerK0 = 30;
  public static final int attrLowerK1 = 11;
  public static final int attrLowerK2 = 2;
  public static final int attrLowerK3 = 14;
  public static final int attrLowerK4 = 23;
  public static final int attrLowerL0 = 31;
  public static final int attrLowerL1 = 12;
  public static final int attrLowerL3 = 15;
  public static final int attrLowerL4 = 24;
  public static final int attrLowerM = 0;
  public static final int attrLowerM0 = 32;
  public static final int attrLowerM1 = 13;
  public static final int attrLowerM2 = 0;
  public static final int attrLowerM3 = 16;
  public static final int attrLowerM4 = 25;
  public static final int attrLowerN0 = 33;
  public static final int attrLowerN1 = 14;
  public static final int attrLowerN2 = 1;
  public static final int attrLowerN3 = 17;
  public static final int attrLowerN4 = 26;
  public static final int attrLowerO = 0;
  public static final int attrLowerO0 = 34;
  public static final int attrLowerO1 = 15;
  public static final int attrLowerO2 = 2;
  public static final int attrLowerO3 = 18;
  public static final int attrLowerO4 = 27;
  public static final int attrLowerP = 1;
  public static final int attrLowerP0 = 35;
  public static final int attrLowerP1 = 16;
  public static final int attrLowerP2 = 3;
  public static final int attrLowerP3 = 19;
  public static final int attrLowerP4 = 28;
  public static final int attrLowerQ = 2;
  public static final int attrLowerQ0 = 36;
  /**
   * This is 19 right after attrLowerP1 at 16, leaving 17 and 18 unnamed. attrLowerA1 through
   * attrLowerP1 climb 1 to 16 with no gap.
   */
  public static final int attrLowerQ1 = 19;
  public static final int attrLowerQ2 = 4;
  public static final int attrLowerQ3 = 20;
  public static final int attrLowerQ4 = 29;
  public static final int attrLowerR = 3;
  public static final int attrLowerR0 = 37;
  public static final int attrLowerR1 = 20;
  public static final int attrLowerR2 = 5;
  public static final int attrLowerR3 = 21;
  public static final int attrLowerR4 = 30;
  public static final int attrLowerS = 4;
  /**
   * This is 39 after attrLowerR0 at 37, leaving 38 unnamed. attrLowerA0 through attrLowerR0 climb
   * 20 to 37 without a gap, and attrLowerW0 starts the 0 series over at 0.
   */
  public static final int attrLowerS0 = 39;
  public static final int attrLowerS2 = 6;
  public static final int attrLowerS3 = 22;
  public static final int attrLowerS4 = 31;
  public static final int attrLowerT = 5;
  public static final int attrLowerT0 = 40;
  public static final int attrLowerT1 = 0;
  public static final int attrLowerT2 = 7;
  public static final int attrLowerT3 = 23;
  public static final int attrLowerT4 = 32;
  public static final int attrLowerU = 6;
  public static final int attrLowerU0 = 41;
  public static final int attrLowerU1 = 1;
  public static final int attrLowerU2 = 8;
  public static final int attrLowerU3 = 24;
  public static final int attrLowerU4 = 33;
  public static final int attrLowerV = 7;
  public static final int attrLowerV1 = 2;
  public static final int attrLowerV2 = 9;
  public static final int attrLowerV3 = 25;
  public static final int attrLowerV4 = 34;
  public static final int attrLowerW = 8;
  public static final int attrLowerW0 = 0;
  public static final int attrLowerW2 = 10;
  public static final int attrLowerW4 = 35;
  public static final int attrLowerX = 9;
  public static final int attrLowerX0 = 1;
  public static final int attrLowerX1 = 1;
  public static final int attrLowerX3 = 0;
  public static final int attrLowerX4 = 36;
  public static final int attrLowerY = 10;
  public static final int attrLowerY0 = 2;
  public static final int attrLowerY1 = 2;
  public static final int attrLowerY2 = 0;
  public static final int attrLowerY3 = 1;
  public static final int attrLowerY4 = 37;
  public static final int attrLowerZ = 11;
  public static final int attrLowerZ0 = 3;
  public static final int attrLowerZ1 = 3;
  public static final int attrLowerZ3 = 2;
  public static final int attrLowerZ4 = 38;
  /**
   * Each array from here on keeps its entries in strictly ascending order, with no repeat inside
   * one array, which is the order a binary search such as Arrays.binarySearch needs. An entry
   * placed out of order would make such a search miss. The trailing comma in every initializer
   * adds no element, so attrsLowerA has 2 entries with valid indices 0 and 1.
   */
  public static final int[] attrsLowerA = new int[]{ 2130969190, 2130969191,  };
  public static final int[] attrsLowerD = new int[]{ 2130968650, 2130968660, 2130968662, 2130969054, 2130969247, 2130969312, 2130969724,  };
  public static final int[] attrsLowerL = new int[]{ 2130969091,  };
  /**
   * Has 18 entries, indices 0 to 17. Its last two entries match the whole of attrsW1.
   */
  public static final int[] attrsLowerN = new int[]{ 16843039, 16843840, 2130968658, 2130968669, 2130968670, 2130968671, 2130968672, 2130968673, 2130968675, 2130968676, 2130968677, 2130969031, 2130969326, 2130969328, 2130969329, 2130969332, 2130969424, 2130969427,  };
  /**
   * Has 42 entries, indices 0 to 41, so an index of 42 or more, such as the value 57 of attrQ4,
   * would throw ArrayIndexOutOfBoundsException. Its first value also starts attrsLowerD2 and
   * attrsY4.
   */
  public static final int[] attrsF = new int[]{ 16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968736, 2130968737, 2130968740, 2130968741, 2130968743, 2130968744, 2130968745, 2130968747, 2130968748, 2130968749, 2130968750, 2130968751, 2130968752, 2130968753, 2130968758, 2130968759, 2130968760, 2130968762, 2130968777, 2130968778, 2130968779, 2130968780, 2130968781, 2130968782, 2130968783, 2130968956, 2130969045, 2130969057, 2130969062, 2130969402, 2130969424, 2130969427, 2130969454, 2130969641, 2130969650,  };
  public static final int[] attrsLowerV0 = new int[]{ 2130968735, 2130968754, 2130968755, 2130968756, 2130969421, 2130969461, 2130969463,  };
  public static final int[] attrsD0 = new int[]{ 2130968773, 2130968776,  };
  public static final int[] attrsG0 = new int[]{ 2130968774, 2130969239, 2130969422,  };
  /**
   * attrsN0 on the next line holds only this array's first value. The two are separate objects, so
   * writing into one leaves the other unchanged.
   */
  public static final int[] attrsK0 = new int[]{ 2130968667, 2130968668,  };
  public static final int[] attrsN0 = new int[]{ 2130968667,  };
  public static final int[] attrsP0 = new int[]{ 2130969105, 2130969197,  };
  public static final int[] attrsS0 = new int[]{ 16843017, 16843264, 2130969027,  };
  public static final int[] attrsW0 = new int[]{ 16843296,  };
  /**
   * Has 21 entries, indices 0 to 20. It shares 2130969402, 2130969424 and 2130969427 with attrsF,
   * but at indices 16 to 18 here against 36 to 38 there.
   */
  public static final int[] attrsY0 = new int[]{ 16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968658, 2130968659, 2130968846, 2130968942, 2130969056, 2130969058, 2130969059, 2130969060, 2130969063, 2130969064, 2130969402, 2130969424, 2130969427, 2130969497, 2130969498,  };
  public static final int[] attrsLowerS1 = new int[]{ 2130968734, 2130969421, 2130969463,  };
  public static final int[] attrsLowerW1 = new int[]{ 16843277, 2130968891, 2130968892, 2130968893, 2130968894, 2130969310, 2130969387, 2130969750, 2130969751, 2130969752,  };
  public static final int[] attrsF1 = new int[]{ 16843191, 16843192, 16843193, 16843194, 2130969089, 2130969098, 2130969099, 2130969106, 2130969107, 2130969111,  };
  /**
   * attrsQ1 and attrsT1 hold the same two values yet are distinct arrays. == between them is false
   * while Arrays.equals is true.
   */
  public static final int[] attrsQ1 = new int[]{ 2130968711, 2130969721,  };
  public static final int[] attrsT1 = new int[]{ 2130968711, 2130969721,  };
  /**
   * Both values also appear in attrsLowerN, attrsF, attrsY0 and attrsM3, each time at a different
   * position, so the same entry showing up across arrays is normal here.
   */
  public static final int[] attrsW1 = new int[]{ 2130969424, 2130969427,  };
  /**
   * attrsZ1 and attrsLowerD2 share their last two values at indices 1 and 2 and differ only at
   * index 0.
   */
  public static final int[] attrsZ1 = new int[]{ 16843958, 16844159, 2130969196,  };
  public static final int[] attrsLowerD2 = new int[]{ 16842804, 16844159, 2130969196,  };
  public static final int[] attrsH2 = new int[]{ 2130969304, 2130969502, 2130969676,  };
  /**
   * Has 11 entries. Its value 2130969111 also ends attrsF1, at index 8 here.
   */
  public static final int[] attrsL2 = new int[]{ 2130968658, 2130968942, 2130969088, 2130969093, 2130969094, 2130969097, 2130969109, 2130969110, 2130969111, 2130969118, 2130969254,  };
  public static final int[] attrsX2 = new int[]{ 2130969239,  };
  public static final int[] attrsZ2 = new int[]{ 2130968674,  };
  /**
   * Has 10 entries that climb by one, except for a step of two between indices 4 and 5. So first
   * entry plus index matches only up to index 4, and 2130968841 + 5 gives 2130968846, not the
   * stored 2130968847.
   */
  public static final int[] attrsB2 = new int[]{ 2130968841, 2130968842, 2130968843, 2130968844, 2130968845, 2130968847, 2130968848, 2130968849, 2130968850, 2130968851,  };
  public static final int[] attrsM2 = new int[]{ 16843039, 2130968613, 2130968633, 2130968655, 2130968658, 2130968659, 2130968942, 2130969245,  };
  /**
   * Has 26 entries that climb by one, except for a step of two between indices 22 and 23. So first
   * entry plus index holds through index 22 (2130969579 + 22 = 2130969601) and fails from 23 on.
   */
  public static final int[] attrsV2 = new int[]{ 2130969579, 2130969580, 2130969581, 2130969582, 2130969583, 2130969584, 2130969585, 2130969586, 2130969587, 2130969588, 2130969589, 2130969590, 2130969591, 2130969592, 2130969593, 2130969594, 2130969595, 2130969596, 2130969597, 2130969598, 2130969599, 2130969600, 2130969601, 2130969603, 2130969604, 2130969605,  };
  public static final int[] attrsLowerW3 = new int[]{ 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969015, 2130969024, 2130969611, 2130969645,  };
  public static final int[] attrsK3 = new int[]{ 2130969643,  };
  /**
   * The largest array, with 65 entries and indices 0 to 64. The value 64, the highest int in this
   * class, is a valid index here and in no other array.
   */
  public static final int[] attrsM3 = new int[]{ 16842766, 16842906, 16843039, 16843071, 16843088, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697, 2130968852, 2130968853, 2130968854, 2130968855, 2130968856, 2130968857, 2130968948, 2130968949, 2130968950, 2130968951, 2130968952, 2130968953, 2130968960, 2130968961, 2130968962, 2130968963, 2130968964, 2130968965, 2130968966, 2130968970, 2130969039, 2130969040, 2130969041, 2130969042, 2130969048, 2130969049, 2130969050, 2130969051, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969351, 2130969352, 2130969353, 2130969374, 2130969375, 2130969376, 2130969424, 2130969427, 2130969483, 2130969484, 2130969485, 2130969486, 2130969487, 2130969506, 2130969507, 2130969508,  };
  /**
   * Has 3 entries. Its first value also opens attrsF and attrsLowerD2, while its other two appear
   * in no other array of this class.
   */
  public static final int[] attrsY4 = new int[]{ 16842804, 2130968954, 2130968955,  };
}
