/*
 * Runs open and save file selection: on macOS through the native AWT FileDialog, elsewhere through
 * a Swing JFileChooser. Both paths start from the remembered selectedFile or directory and test
 * names against the registered extension filters. On success they store the choice through
 * setSelectedFile, which keeps directory on the file's parent. Filters should be added before a
 * dialog opens, and openOutputStream then writes to whatever file was chosen last.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.model.OSUtils;
import com.talvitec.model.io2.CachedOutputStream;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.function.Consumer;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public final class FileChooser
{
    public File selectedFile;
    public File directory;
    public final Component owner;
    /**
     * Kept in registration order; acceptsName passes a name if any one of them matches.
     */
    private final ArrayList<ExtensionFileFilter> filters;
    /**
     * Last filter added, preselected in the Swing chooser; null until addFilter is first called.
     */
    private ExtensionFileFilter currentFilter;
    
    public FileChooser(final Component owner) {
        this.filters = new ArrayList<>();
        this.owner = owner;
    }
    
    public static boolean isMacOS() {
        return OSUtils.getOS() == OSUtils.OS.MACOS;
    }
    
    public final void addFilter(final String extensions, final String description) {
        final ExtensionFileFilter currentFilter = new ExtensionFileFilter(extensions, description);
        this.filters.add(currentFilter);
        this.currentFilter = currentFilter;
    }
    
    /**
     * Returns an empty string instead of null when nothing is selected.
     */
    public final String getSelectedPath() {
        String path;
        if (this.selectedFile == null) {
            path = "";
        }
        else {
            path = this.selectedFile.getPath();
        }
        return path;
    }
    
    /**
     * Stores the absolute form so the parent can be taken, e.g. "report.pdf" with working
     * directory /home/x sets directory to /home/x; null clears both fields.
     */
    public final void setSelectedFile(final File file) {
        if (file != null) {
            this.selectedFile = file.getAbsoluteFile();
            this.directory = this.selectedFile.getParentFile();
        }
        else {
            this.selectedFile = null;
            this.directory = null;
        }
    }
    
    /**
     * A null argument keeps the current directory, and a file argument is replaced by its parent.
     * A selected file keeps its name but moves into the new directory, e.g. /a/x.txt becomes
     * /b/x.txt after setDirectory(/b).
     */
    public final void setDirectory(final File file) {
        if (file != null) {
            this.directory = file.getAbsoluteFile();
            if (this.directory.isFile()) {
                this.directory = this.directory.getParentFile();
            }
        }
        if (this.selectedFile != null) {
            this.selectedFile = new File(this.directory, this.selectedFile.getName());
        }
    }
    
    /**
     * With no filters registered no name passes, while a filter with an empty extension list lets
     * every name pass.
     */
    private boolean acceptsName(final String name) {
        return this.filters.stream().anyMatch(filter -> filter.matchesExtension(name));
    }
    
    /**
     * Builds the native dialog over the owner's frame; a selected file presets both folder and
     * name, otherwise only the remembered directory is preset.
     */
    private FileDialog createFileDialog(final String s, final int mode) {
        final FileDialog fileDialog = new FileDialog(JOptionPane.getFrameForComponent(this.owner), s, mode);
        fileDialog.setFilenameFilter((file, s3) -> this.acceptsName(s3));
        if (this.selectedFile != null) {
            fileDialog.setDirectory(this.selectedFile.getParent());
            fileDialog.setFile(this.selectedFile.getName());
        }
        else if (this.directory != null) {
            fileDialog.setDirectory(this.directory.getAbsolutePath());
        }
        return fileDialog;
    }
    
    /**
     * Starts at the selected file, else the directory; with both null JFileChooser opens the
     * user's default directory.
     */
    public final JFileChooser createFileChooser(final String dialogTitle) {
        final JFileChooser fileChooser = new JFileChooser((this.selectedFile != null) ? this.selectedFile : this.directory);
        fileChooser.setDialogTitle(dialogTitle);
        // Scales the chooser with the UI font, e.g. a 12-point text field font gives 480 by 300
        // pixels.
        final int size = UIManager.getFont("TextField.font").getSize();
        fileChooser.setPreferredSize(new Dimension(size * 40, size * 25));
        this.filters.forEach((Consumer<ExtensionFileFilter>)(filter -> fileChooser.addChoosableFileFilter(filter)));
        fileChooser.setFileFilter(this.currentFilter);
        if (this.selectedFile != null) {
            // A selected path that is not an existing file, such as a folder or a new name, is
            // itself used as the directory to show.
            if (this.selectedFile.isFile()) {
                fileChooser.setCurrentDirectory(this.selectedFile.getParentFile());
            }
            else {
                fileChooser.setCurrentDirectory(this.selectedFile);
            }
            fileChooser.setSelectedFile(this.selectedFile);
        }
        else if (this.directory != null) {
            fileChooser.setCurrentDirectory(this.directory);
        }
        return fileChooser;
    }
    
    /**
     * Appends a dot and str only when no filter accepts the name, e.g. "plot" becomes "plot.svg"
     * for str "svg", while "plot.svg" is kept as it is.
     */
    public final File withExtension(final File file, final String str) {
        File file2 = file;
        if (!this.acceptsName(file.getName())) {
            file2 = new File(file.getPath() + "." + str);
        }
        return file2;
    }
    
    /**
     * exists() is tested first, so new files pass without a prompt; only an existing file shows
     * the localized warning naming it.
     */
    private boolean confirmOverwrite(final File file) {
        final String message = MessageFormat.format(Main.LOCALE.getString("fh_overwriteWarning"), file.getName());
        return !file.exists() || Main.choiceDialog.confirm(this.owner, message);
    }
    
    /**
     * s is the dialog title; s2 is the extension the Swing path appends to names the filters
     * reject, while the macOS path ignores it and asks again instead.
     */
    public final boolean saveFile(final String s, final String s2) {
        boolean b;
        if (isMacOS()) {
            b = this.saveWithFileDialog(s);
        }
        else {
            b = this.saveWithChooser(s, s2);
        }
        return b;
    }
    
    /**
     * Re-shows the native dialog after an error message until the chosen name passes a filter or
     * the user cancels, which gives a null file and returns false with the selection unchanged.
     */
    private boolean saveWithFileDialog(final String s) {
        final FileDialog fileDialog = this.createFileDialog(s, FileDialog.SAVE);
        fileDialog.setVisible(true);
        String file;
        for (file = fileDialog.getFile(); file != null && !this.acceptsName(file); file = fileDialog.getFile()) {
            Main.errorDialog.showMessage(Main.LOCALE.getString("fh_extensionError"));
            fileDialog.setVisible(true);
        }
        boolean b;
        if (file == null) {
            b = false;
        }
        else {
            // FileDialog reports folder and name separately, so they are joined with the
            // two-argument File constructor.
            this.setSelectedFile(new File(fileDialog.getDirectory(), file));
            b = true;
        }
        return b;
    }
    
    /**
     * Cancel returns false at once; otherwise the extension is added and, if that file exists and
     * the user refuses to overwrite, the chooser opens again.
     */
    private boolean saveWithChooser(final String s, final String s2) {
        final JFileChooser fileChooser = this.createFileChooser(s);
        File file;
        do {
            if (fileChooser.showSaveDialog(this.owner) != JFileChooser.APPROVE_OPTION) {
                return false;
            }
            file = this.withExtension(fileChooser.getSelectedFile(), s2);
        } while (!this.confirmOverwrite(file));
        this.setSelectedFile(file);
        return true;
    }
    
    /**
     * Native save that lets the platform place the dialog, setting that again before each re-show
     * after a rejected name.
     */
    public final boolean saveWithPlatformDialog(final String s) {
        final FileDialog fileDialog = this.createFileDialog(s, FileDialog.SAVE);
        fileDialog.setLocationByPlatform(true);
        fileDialog.setVisible(true);
        String file;
        for (file = fileDialog.getFile(); file != null && !this.acceptsName(file); file = fileDialog.getFile()) {
            Main.errorDialog.showMessage(Main.LOCALE.getString("fh_extensionError"));
            fileDialog.setLocationByPlatform(true);
            fileDialog.setVisible(true);
        }
        boolean b;
        if (file == null) {
            b = false;
        }
        else {
            this.setSelectedFile(new File(fileDialog.getDirectory() + file));
            b = true;
        }
        return b;
    }
    
    /**
     * Unlike saving, opening has no overwrite prompt and no extension check after the choice.
     */
    public final boolean openFile(final String s) {
        boolean b;
        if (isMacOS()) {
            b = this.openWithFileDialog(s);
        }
        else {
            b = this.openWithChooser(s);
        }
        return b;
    }
    
    /**
     * getFile is null on cancel, which maps to false and leaves the stored selection as it was.
     */
    private boolean openWithFileDialog(final String s) {
        final FileDialog fileDialog = this.createFileDialog(s, FileDialog.LOAD);
        fileDialog.setLocationByPlatform(true);
        fileDialog.setVisible(true);
        final String file = fileDialog.getFile();
        boolean b;
        if (file == null) {
            b = false;
        }
        else {
            this.setSelectedFile(new File(fileDialog.getDirectory(), file));
            b = true;
        }
        return b;
    }
    
    /**
     * Only APPROVE_OPTION stores the choice; cancel or error returns false without touching the
     * selection.
     */
    private boolean openWithChooser(final String s) {
        final JFileChooser fileChooser;
        if ((fileChooser = this.createFileChooser(s)).showOpenDialog(this.owner) == JFileChooser.APPROVE_OPTION) {
            this.setSelectedFile(fileChooser.getSelectedFile());
            return true;
        }
        return false;
    }
    
    /**
     * Returns null while no file is selected, so a file must be chosen or set first.
     */
    public final OutputStream openOutputStream() {
        CachedOutputStream out = null;
        if (this.selectedFile != null) {
            out = new CachedOutputStream(this.selectedFile);
        }
        return (OutputStream)out;
    }
    
    @Override
    public final String toString() {
        // Shows the file name, its folder or else the remembered directory, and the owner
        // component.
        String s = this.getClass().getName() + "[name:" + (this.selectedFile != null ? this.selectedFile.getName() : null);
        String parent;
        if (this.selectedFile != null) {
            parent = this.selectedFile.getParent();
        }
        else if (this.directory != null) {
            parent = this.directory.getAbsolutePath();
        }
        else {
            parent = null;
        }
        s = s + ",dir:" + parent;
        return s + ",frame:" + this.owner + "]";
    }
}
