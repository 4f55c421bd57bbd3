/*
 * The Builder inflates the game menu and wires three buttons, each of which dismisses the dialog
 * first. The red-packet button posts a GameActEvent with code 1 and no URL on the default
 * EventBus. The game button posts code 2 with the game page address built from
 * CommonAppConfig.HOST. The dialog starts nothing itself; subscribers to GameActEvent decide what
 * to open.
 */
package com.pelbelia.main.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.event.GameActEvent;
import com.pelbelia.main.R;

import org.greenrobot.eventbus.EventBus;

/**
 * The games of the task centre: the red-packet rain, or the game page; the choice goes out as a
 * GameActEvent.
 */
public class GameDialog extends Dialog {

    public GameDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        private final Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public GameDialog create() {
            final GameDialog dialog = new GameDialog(mContext, R.style.dialog);
            // Inflated with a null root, because the layout is attached later through
            // setContentView.
            View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_game, null);
            layout.findViewById(R.id.tv_rain).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before posting, so the menu is already closing when subscribers
                    // handle the event.
                    dialog.dismiss();
                    EventBus.getDefault().post(new GameActEvent(1, null));
                }
            });
            layout.findViewById(R.id.tv_game).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    EventBus.getDefault().post(new GameActEvent(2, CommonAppConfig.HOST + "/index.php?g=Appapi&m=Game&a=index"));
                }
            });
            layout.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
