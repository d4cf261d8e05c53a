/*
 * Extends UserAuth, so implementers also handle login, registration and user updates beside
 * fragment and toolbar changes.
 */
package com.zenrerix.bratatec.Interface;

import android.graphics.Bitmap;
import android.os.Bundle;

public interface FragmentChange extends UserAuth{
    void onChangeFragment(int index,int position,Bundle holder);
    void changeToolbar(String title, Bitmap bitmap);
}
