// Replacement for material-dialogs' com.afollestad.materialdialogs.folderselector.FileChooserDialog (0.9.6.0 is
// built on the old support library): a small working file chooser on AndroidX. It lists a folder's subfolders
// and its files that pass the filter (folders first, each sorted by name), goes up and into folders, and hands
// the chosen file to the host activity, which implements FileCallback.
package com.afollestad.materialdialogs.folderselector;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Builder only writes options into the argument bundle, and onAttach casts the host context to
 * FileCallback, so a host that does not implement it fails there. onCreateDialog starts in the
 * saved or given path when it is a directory, or else in the external storage directory, and then
 * builds the list. showFolder refills entries and the adapter together, so a clicked row's
 * position indexes the matching File. A folder, the go-up row included, is opened; a file goes to
 * onFileSelection before dismiss, and onDismiss then calls onFileChooserDismissed, while
 * onSaveInstanceState keeps the current folder across recreation.
 */
public class FileChooserDialog extends DialogFragment {

    public interface FileCallback {
        void onFileSelection(@NonNull FileChooserDialog dialog, @NonNull File file);

        /** Called whenever the chooser closes, after a selection too. */
        void onFileChooserDismissed(@NonNull FileChooserDialog dialog);
    }

    public static class Builder {
        private final Bundle args = new Bundle();

        /** The callback is the activity the dialog is shown in. */
        public Builder(@NonNull Context context) {
        }

        public Builder initialPath(String initialPath) {
            args.putString("path", initialPath);
            return this;
        }

        /** Used only when no extensions filter is set; a wildcard type (e.g. video/*) matches its whole family. */
        public Builder mimeType(String mimeType) {
            args.putString("mime", mimeType);
            return this;
        }

        /** File name endings to list, e.g. ".srt"; case is ignored. */
        public Builder extensionsFilter(String... extensions) {
            args.putStringArray("extensions", extensions);
            return this;
        }

        public Builder tag(String tag) {
            args.putString("tag", tag);
            return this;
        }

        public Builder goUpLabel(String goUpLabel) {
            args.putString("up", goUpLabel);
            return this;
        }

        public FileChooserDialog build() {
            FileChooserDialog dialog = new FileChooserDialog();
            dialog.setArguments(args);
            return dialog;
        }
    }

    private final List<File> entries = new ArrayList<>();
    private File folder;
    private ArrayAdapter<String> adapter;
    private AlertDialog dialog;
    private FileCallback callback;

    public FileChooserDialog show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), requireArguments().getString("tag", "file_chooser"));
        return this;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        callback = (FileCallback) context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        String path = (savedInstanceState != null ? savedInstanceState : requireArguments()).getString("path");
        File start = path != null ? new File(path) : null;
        if (start == null || !start.isDirectory()) {
            start = Environment.getExternalStorageDirectory();
        }
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);
        ListView listView = new ListView(requireContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onEntryClick(entries.get(position)));
        dialog = new AlertDialog.Builder(requireContext()).setView(listView).create();
        showFolder(start);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("path", folder.getAbsolutePath());
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (callback != null) {
            callback.onFileChooserDismissed(this);
        }
    }

    private void onEntryClick(File entry) {
        if (entry.isDirectory()) {
            showFolder(entry);
        } else {
            callback.onFileSelection(this, entry);
            dismiss();
        }
    }

    /** Lists the go-up entry (the parent folder), then the subfolders, then the files that pass the filter. */
    private void showFolder(File folder) {
        this.folder = folder;
        List<File> folders = new ArrayList<>();
        List<File> files = new ArrayList<>();
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    folders.add(child);
                } else if (accepts(child.getName().toLowerCase(Locale.ROOT))) {
                    files.add(child);
                }
            }
        }
        Comparator<File> byName = (a, b) -> a.getName().compareToIgnoreCase(b.getName());
        Collections.sort(folders, byName);
        Collections.sort(files, byName);

        entries.clear();
        adapter.clear();
        File parent = folder.getParentFile();
        if (parent != null) {
            entries.add(parent);
            adapter.add(requireArguments().getString("up", "..."));
        }
        for (File child : folders) {
            entries.add(child);
            adapter.add(child.getName() + "/");
        }
        for (File child : files) {
            entries.add(child);
            adapter.add(child.getName());
        }
        dialog.setTitle(folder.getAbsolutePath());
    }

    private boolean accepts(String name) {
        String[] extensions = requireArguments().getStringArray("extensions");
        if (extensions != null) {
            for (String extension : extensions) {
                if (name.endsWith(extension.toLowerCase(Locale.ROOT))) {
                    return true;
                }
            }
            return false;
        }
        String mimeType = requireArguments().getString("mime", "*/*");
        if (mimeType.equals("*/*")) {
            return true;
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1));
        if (type == null) {
            return false;
        }
        return mimeType.endsWith("/*") ? type.startsWith(mimeType.substring(0, mimeType.length() - 1)) : type.equals(mimeType);
    }
}
