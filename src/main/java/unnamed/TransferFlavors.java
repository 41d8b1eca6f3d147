/*
 * Lazily created singleton holding the DataFlavors used for clipboard and drag and drop: local
 * object references for templates and LSC templates, XML and URI list strings, and byte-array
 * flavors for SVG, PNG, EPS, EMF and PDF export. Each export flavor takes a MIME type from the
 * freehep export file type that FormatFilter.find returns for its extension, and that file type is
 * stored in exportFileTypes under the MIME key. The EMF flavor is then registered with the system
 * flavor map. If building a flavor throws, dndEnabled is false and flavors not yet built stay
 * null.
 */
package unnamed;

import com.talvitec.model.OSUtils;
import com.talvitec.model.core2.Template;
import com.talvitec.model.core2.lsc.LscTemplate;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.SystemFlavorMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import java.util.stream.Stream;
import org.freehep.graphicsio.exportchooser.AbstractExportFileType;

public final class TransferFlavors {
	public DataFlavor templateFlavor;
	public DataFlavor lscTemplateFlavor;

	public DataFlavor xmlFlavor = null;
	public DataFlavor textXmlFlavor = null;
	public DataFlavor uriListFlavor = null;

	public DataFlavor svgFlavor = null;
	public DataFlavor epsFlavor = null;
	public DataFlavor pdfFlavor = null;
	public DataFlavor emfFlavor = null;
	private DataFlavor pngFlavor = null;
	public DataFlavor nativeEmfFlavor = null;
	public DataFlavor rtfFlavor = null;

    public boolean dndEnabled;
	/**
	 * Keyed by MIME string, so entries iterate in alphabetical MIME order.
	 */
	public final TreeMap exportFileTypes = new TreeMap();

	private static TransferFlavors instance = null;
	/**
	 * Created on the first call and returned unchanged afterwards.
	 */
	public static TransferFlavors getInstance(){
		if(instance == null) {
			instance = new TransferFlavors();
		}
		return instance; 
	}

	/**
	 * Creates the flavors for copy and paste support.
	 * If creating them fails, D&D is disabled
	 * by setting dndEnabled to false
	 */
	private TransferFlavors(){
		// Built before the try block, so it exists even when drag and drop ends up disabled.
		rtfFlavor = new DataFlavor("text/rtf", "Rich Text Format");
		// Example: with mime "image/png" the flavor string becomes image/png;class="[B", since
		// byte[].class.getName() is "[B".
		String flavorTypeSuffix = ";class=\"" + (byte[].class.getName()) + "\"";

		try {
			// The DataFlavor(String) constructor loads the named class and throws
			// ClassNotFoundException if it cannot; local object references transfer only within
			// the same JVM.
			templateFlavor = new DataFlavor("application/x-java-jvm-local-objectref;class=" + (Template.class.getName()));
			lscTemplateFlavor = new DataFlavor("application/x-java-jvm-local-objectref;class=" + (LscTemplate.class.getName()));

			xmlFlavor = new DataFlavor("application/talvitec+xml;class=java.lang.String");
			textXmlFlavor = new DataFlavor("text/xml;class=java.lang.String");
			uriListFlavor = new DataFlavor("text/uri-list;class=java.lang.String");

			// Data types obtained from the installed freehep libraries
			List fileTypes = Stream.ofNullable(FormatFilter.find("svg")).toList();
			// Stream.ofNullable yields at most one element, so the loop runs once, or not at all
			// when find returns null and the flavor stays null.
			for(Iterator i = fileTypes.iterator(); i.hasNext();) {
				AbstractExportFileType fileType = (AbstractExportFileType) i.next();
				String mimeTypes[] = fileType.getMIMETypes();
				// Only the first MIME type is used; a file type with none leaves the flavor null
				// and is not recorded.
				if(mimeTypes.length > 0){
					String mime = mimeTypes[0];
					svgFlavor = new DataFlavor(mime + flavorTypeSuffix);
					exportFileTypes.put(mime,fileType);
				}
				if (svgFlavor != null){
					break;
				}
			}

			fileTypes = Stream.ofNullable(FormatFilter.find("png")).toList();
			for(Iterator i = fileTypes.iterator(); i.hasNext();) {
				AbstractExportFileType fileType = (AbstractExportFileType) i.next();
				String mimeTypes[] = fileType.getMIMETypes();
				if(mimeTypes.length > 0) {
					String mime = mimeTypes[0];
					pngFlavor = new DataFlavor(mime + flavorTypeSuffix);
					exportFileTypes.put(mime,fileType);
				}
				if (pngFlavor != null){
					break;
				}
			}

			fileTypes = Stream.ofNullable(FormatFilter.find("eps")).toList();
			for(Iterator i = fileTypes.iterator(); i.hasNext();) {
				AbstractExportFileType fileType = (AbstractExportFileType) i.next();
				String mimeTypes[] = fileType.getMIMETypes();
				// The description does not depend on j, so either the first MIME type is taken and
				// the loop breaks, or none is.
				for(int j = 0, l = mimeTypes.length; j < l; ++j){
					String mime = mimeTypes[j];
					if (fileType.getDescription().contains("Encapsulated")){
						epsFlavor = new DataFlavor(mime + flavorTypeSuffix);
						exportFileTypes.put(mime,fileType);
						break;
					}
				}
				if (epsFlavor != null){
					break;
				}
			}

			fileTypes = Stream.ofNullable(FormatFilter.find("emf")).toList();
			for(Iterator i = fileTypes.iterator(); i.hasNext();) {
				AbstractExportFileType fileType = (AbstractExportFileType) i.next();
				String mimeTypes[] = fileType.getMIMETypes();
				if(mimeTypes.length > 0){
					String mime = mimeTypes[0];
					// The second argument only sets the flavor's human-readable name.
					emfFlavor = new DataFlavor(mime + flavorTypeSuffix, "image/x-emf");
					exportFileTypes.put(mime,fileType);
				}
				if (emfFlavor != null){
					break;
				}
			}

			fileTypes = Stream.ofNullable(FormatFilter.find("pdf")).toList();
			for(Iterator i = fileTypes.iterator(); i.hasNext();) {
				AbstractExportFileType fileType = (AbstractExportFileType) i.next();
				String mimeTypes[] = fileType.getMIMETypes();
				if(mimeTypes.length > 0){
					String mime = mimeTypes[0];
					pdfFlavor = new DataFlavor(mime + flavorTypeSuffix);
					exportFileTypes.put(mime,fileType);
				}
				if (pdfFlavor != null){
					break;
				}
			}

			SystemFlavorMap map = (SystemFlavorMap) SystemFlavorMap.getDefaultFlavorMap();

			// Maps the EMF flavor to the native name ENHMETAFILE in the default flavor map.
			map.addUnencodedNativeForFlavor(emfFlavor, "ENHMETAFILE");
			switch(OSUtils.getOS()){
				case LINUX:
					// on Linux the RTF flavor serves as the native EMF flavor
					nativeEmfFlavor = rtfFlavor;
					// On Linux the EMF flavor also gets the native name
					// application/x-openoffice-emf, and nativeEmfFlavor refers to the RTF flavor.
					map.addUnencodedNativeForFlavor(emfFlavor, "application/x-openoffice-emf");
					break;
				default:
					nativeEmfFlavor = emfFlavor;
					break;
			}

			// Reached only when every flavor constructor above succeeded.
			dndEnabled = true;
		} catch(ClassNotFoundException e) {
			dndEnabled = false;
			System.err.println("D&D is disabled due to: " + e.getMessage());
		} catch(IllegalArgumentException e) {
			dndEnabled = false;
			System.err.println("D&D is disabled due to: " + e.getMessage());
		}
	}
}
