/*
 * Export dialog tied to a canvas: exportTo writes the canvas's current template at the canvas
 * scale, using the trace export for Template instances and the vector graphics export for the
 * rest. A successful write remembers the file's directory as the next export directory.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.gui.ViewOptions;
import com.talvitec.model.Translator;
import com.talvitec.model.core2.Template;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.io2.CachedOutputStream;

import java.io.File;
import java.io.OutputStream;

final class TemplateExporter extends ExportProperties {
    
    private ViewOptions options;
    private Translator translator;
    private TemplateCanvas view;
    
    TemplateExporter(TemplateCanvas view, File file, ViewOptions vo, Translator tran) {
        super(file);
        this.view = view;
        options = vo;
        translator = tran;
    }
    
    @Override
    public final boolean exportTo(File file) {
        try {
            OutputStream out = new CachedOutputStream(file);
            if (view.template instanceof Template) {
                ElementSpec.exportTrace((Template) view.template, out, this, null, options, translator, view.scale);
            } else {
                EdgeSpec.exportVectorGraphics((LscTemplate) view.template, out, this, null, view.scale);
            }
            out.close();
            Main.setExportDir(file.getAbsoluteFile().getParentFile());
            return true;
        } catch (Throwable t) {
            // Any failure, checked or not, reaches the caller unchanged rather than turning into a
            // false return.
            throw sneakyThrow(t);
        }
    }

    // Rethrows any exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception pass as T, which the call site infers as a
        // runtime type; the method never returns normally.
        throw (T) thrown;
    }
}
