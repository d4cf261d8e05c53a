package com.zenrerix.bratatec.activity;

/**
 * The AR screen's base type, the host ChapterFragment and CategoryFragment test for.
 */
public class MainActivity extends BaseActivity {
}
