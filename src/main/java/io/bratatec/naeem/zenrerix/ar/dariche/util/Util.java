/*
 * Applies the font file at FONT_DIR in assets to text views through an eagerly built singleton.
 * The one-argument setFont uses the context stored by init, so init must run before it. The
 * two-argument form takes its own context instead.
 */
package io.bratatec.naeem.zenrerix.ar.dariche.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class Util {

    /**
     * A public, non-final field, so changing it changes the font for every later setFont call.
     */
    public String FONT_DIR = "fonts/asia_font.ttf";

    private Context mContext;

    public void init(Context context)
    {
        this.mContext = context;
    }

    private static Util instance = new Util();

    public static Util getInstance()
    {
        return instance;
    }

    private Util()
    {

    }



    public void setFont(Context context , TextView textView)
    {

        // A new Typeface is created from assets on every call; nothing is cached.
        Typeface FONT = Typeface.createFromAsset(context.getAssets(), FONT_DIR);

        textView.setTypeface(FONT);

    }
    public void setFont(TextView textView)
    {

        // Throws if init has not been called yet, because mContext is still null.
        Typeface FONT = Typeface.createFromAsset(mContext.getAssets(), FONT_DIR);

        textView.setTypeface(FONT);

    }
}
