// Stand-in for the gemini player library's feedback dialog (not available here): a list of playback
// problem kinds; choosing one keeps it and closes the dialog.
package com.gemini.play;

import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solvetia.ai.iplay.R;
import com.xunlei.aplyer.aplayerdemo.model.FeedbackInfo;

import java.util.ArrayList;
import java.util.List;

public class FeedbackSelectDialog extends Dialog {

    private final List<FeedbackInfo> kinds = new ArrayList<>();

    private FeedbackInfo chosen;

    /** type names what the report is about (the app passes one for VOD); all types share one list. */
    public FeedbackSelectDialog(Context context, int type) {
        super(context);
        String[] names = context.getResources().getStringArray(R.array.dlg_feedback_kinds);
        for (int i = 0; i < names.length; i++) {
            kinds.add(new FeedbackInfo(i + 1, names[i]));
        }
    }

    /** Shows the list with the kind at position selected checked (none when it is out of range). */
    public void showDialog(int selected) {
        chosen = null;
        List<String> names = new ArrayList<>();
        for (FeedbackInfo kind : kinds) {
            names.add(kind.getName());
        }
        ListView list = new ListView(getContext());
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, names));
        if (selected >= 0 && selected < kinds.size()) {
            list.setItemChecked(selected, true);
            list.setSelection(selected);
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            chosen = kinds.get(position);
            dismiss();
        });
        setTitle(R.string.dlg_feedback_title);
        setContentView(list);
        show();
    }

    /** The chosen kind; null when the dialog closed without a choice. */
    public FeedbackInfo getPos() {
        return chosen;
    }
}
