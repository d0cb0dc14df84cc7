package com.galritra.qxl;

/** Declared as the type of CCanvas.cg, which nothing reads or writes. */
public class CG {
}
