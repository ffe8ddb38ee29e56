/*
 * JsonStorage that, after each save, copies the freshly written main file over an optional backup
 * file.
 */
package app.storage2;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import app.log2.Logger2;

import device.oaid.FileStorage;

import java.io.IOException;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class MainProcessStorage extends JsonStorage {
    @Nullable
    public final FileStorage backupFile;

    public MainProcessStorage(FileStorage mainFile, FileStorage backupFile) {
        super(mainFile);
        this.backupFile = backupFile;
    }


    @Override
    public void initialize() {
        super.initialize();
    }

    @Override
    public void save() {
        super.save();
        // With no backup file, the save ends once the main file is written. A failed copy is only
        // logged, and the main file remains saved.
        if (backupFile != null) {
            try {
                backupFile.copyFrom(file);
            } catch (IOException e) {
                Logger2.error("MainProcessStorage", "Failed overlay to backup file:" + backupFile.getPath());
            }
        }
    }
}
