/*
 * Offers one static set method whose body is empty, so calls to it have no effect.
 */
package com.norvara.popdw;

import android.content.Context;

class TTT {
    static public void set(Context context, String key, String value) {
    }
}
