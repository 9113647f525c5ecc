/*
 * Gives every c_2 a preferences property that ignores its receiver and returns f_2.o().
 */
package prefs

import prefs.c_2
import prefs.f_2

inline val c_2.preferences : f_2
    get() = f_2.o()
