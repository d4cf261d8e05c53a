package io.bratatec.naeem.zenrerix.ar.dariche.ui.activities;

import io.bratatec.naeem.ortiz.touch.ViewPagerExampleActivity;

/**
 * The panorama module's viewer: ViewPagerExampleActivity under the name the Panoroma module
 * starts, showing the pictures of the "pics" extra (comma-separated names under files/dariche/).
 */
public class PanoromaTestActivity extends ViewPagerExampleActivity {
}
