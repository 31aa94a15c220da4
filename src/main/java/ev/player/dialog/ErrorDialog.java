/*
 * Asks for an account name and password and hands them to listeners on the default EventBus as a
 * UserEvent; the dialog itself never checks them.
 */
package ev.player.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.model.UserEvent;

import org.greenrobot.eventbus.EventBus;

/** The account dialog shown when a login is refused: OK posts the typed account as a UserEvent. */
public class ErrorDialog extends Dialog {

    /** theme -1 means the default dialog theme. */
    public ErrorDialog(Context context, int theme) {
        super(context, theme == -1 ? 0 : theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.dlg_account_title);
        setContentView(R.layout.dialog_account);
        final EditText account = findViewById(R.id.dialog_account_name);
        final EditText password = findViewById(R.id.dialog_account_password);
        findViewById(R.id.dialog_account_ok).setOnClickListener(v -> {
            // The name is trimmed, but the password is sent exactly as typed. An empty name shows
            // an error on the field and leaves the dialog open.
            String name = account.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                account.setError(getContext().getString(R.string.dlg_account_empty));
                return;
            }
            EventBus.getDefault().post(new UserEvent(name, password.getText().toString()));
            dismiss();
        });
    }
}
