package app.core;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdedex.infra.messaging_ui.view.adapter.copybehavior.ContextualItemAction;
import com.evdedex.messaging.background.filesharing.FileSharingType;

import org.banksa.bank.R;

import java.io.File;

/**
 * The list's row of a file message (an agent's file or the consumer's document): the file's name
 * and type from its files row. A tap goes to the conversation screen's onFileClicked (the item
 * action), which downloads a file without a local copy and opens one that has it. A file with a
 * local copy also offers save (the item action's onTextSelected: the save dialog) and share.
 */
public final class FileViewHolder extends RecyclerView.ViewHolder {
    public final TextView name;
    public final TextView type;
    public final View save;
    public final View share;
    private final ContextualItemAdapter actionListener;

    FileViewHolder(View view, ContextualItemAdapter actionListener) {
        super(view);
        name = view.findViewById(R.id.lpui_message_text);
        type = view.findViewById(R.id.lpui_file_type);
        save = view.findViewById(R.id.lpui_file_save);
        share = view.findViewById(R.id.lpui_file_share);
        this.actionListener = actionListener;
    }

    void bind(ChatItemUpdate file) {
        name.setText(new File(file.localFilePath != null ? file.localFilePath : file.swiftPath).getName());
        type.setText(file.fileType);
        itemView.setOnClickListener(v -> ((MessageActionsCallbacks) actionListener.getItemAction())
                .onFileClicked(FileSharingType.valueOf(file.fileType), file.localFilePath, file.swiftPath, 0, 0, null));
        int offered = file.localFilePath != null ? View.VISIBLE : View.GONE;
        save.setVisibility(offered);
        share.setVisibility(offered);
        save.setOnClickListener(v -> actionListener.getItemAction().onTextSelected(file.localFilePath));
        share.setOnClickListener(v -> actionListener.getItemAction().performAction(file.localFilePath, ContextualItemAction.Action.SHARE));
    }
}
