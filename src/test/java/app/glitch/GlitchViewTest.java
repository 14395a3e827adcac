package app.glitch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import art.luxury.activity.Photos;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlitchViewTest {

    @Test
    public void everyListedModeChangesThePixelsAndFollowsTheStrength() {
        Bitmap photo = Photos.make(200, 150);
        GlitchView view = new GlitchView(RuntimeEnvironment.getApplication(), photo);
        assertTrue(view.getResultBitmap().sameAs(photo));
        for (int mode : new int[] {0, 1, 2, 3, 5, 6, 9, 10, 11, 13, 14, 16, 17, 18, 19}) {
            view.setMode(mode);
            view.setTranslateValues(8);
            Bitmap weak = view.getResultBitmap();
            view.setTranslateValues(40);
            assertFalse("mode " + mode, weak.sameAs(photo));
            assertFalse("mode " + mode, weak.sameAs(view.getResultBitmap()));
        }
    }
}
