package rd.framework.core;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageSwitcher;

public class DialogProgress extends AlertDialog {
    AnimationDrawable anim;
    ImageSwitcher imageSwitcher;
    private Handler handler = new Handler();
    public DialogProgress(Context context) {
        super(context);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialogprogress);
        imageSwitcher = (ImageSwitcher)findViewById(R.id.image);
        // The animation starts 500 ms after creation. The background of the image switcher must be
        // an AnimationDrawable, or the cast fails.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run() {
                anim = (AnimationDrawable)imageSwitcher.getBackground();
                anim.start(); }
        },500);

    }
    @Override
    public void dismiss() {
        super.dismiss();
        // anim stays null until the delayed task has run, so a dismiss within the first 500 ms
        // drops that task instead of stopping the animation.
        handler.removeCallbacksAndMessages(null);
        if (anim != null)
            anim.stop();
    }
}
