// Stand-in for the Toasty library (not served by any reachable registry): plain toasts of the
// text, the warning one coloured by the applied Config.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.TextView;
import android.widget.Toast;

public class Toasty {

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        // This stub shows a plain toast and ignores withIcon, while Toasty gives an error toast a
        // red background and, with withIcon, an icon.
        return Toast.makeText(context, message, duration);
    }

    public static Toast warning(Context context, CharSequence message, int duration, boolean withIcon) {
        Toast toast = Toast.makeText(context, message, duration);
        Config config = Config.applied;
        if (config != null && toast.getView() != null) {
            toast.getView().getBackground().setColorFilter(config.warningColor, PorterDuff.Mode.SRC_IN);
            TextView text = toast.getView().findViewById(android.R.id.message);
            if (text != null) text.setTextColor(config.textColor);
        }
        return toast;
    }

    public static class Config {
        static Config applied;
        int warningColor, textColor;

        public static Config getInstance() {
            return new Config();
        }

        public Config setWarningColor(int color) {
            warningColor = color;
            return this;
        }

        public Config setTextColor(int color) {
            textColor = color;
            return this;
        }

        public Config tintIcon(boolean tint) {
            return this;
        }

        public void apply() {
            applied = this;
        }
    }
}
