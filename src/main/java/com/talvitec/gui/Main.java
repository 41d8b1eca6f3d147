package com.talvitec.gui;

import com.formdev.flatlaf.FlatDarkLaf;
import com.formdev.flatlaf.FlatLightLaf;
import com.talvitec.engine.BinaryResolution;
import com.talvitec.engine.connection.BundledConnection;
import com.talvitec.engine.protocol.LicenseMissingException;
import com.talvitec.language.LanguageServer;
import com.talvitec.model.OSUtils;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.DocumentPrototype;
import com.talvitec.model.core2.Template;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.io2.CachedOutputStream;
import com.talvitec.model.system.EmptyTranslator;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Taskbar;
import java.awt.desktop.AboutEvent;
import java.awt.desktop.OpenFilesEvent;
import java.awt.desktop.OpenURIEvent;
import java.awt.desktop.PreferencesEvent;
import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitResponse;
import java.awt.font.TextAttribute;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.CompletionException;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.IconUIResource;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

import lombok.SneakyThrows;

import org.freehep.graphicsbase.util.UserProperties;
import org.swixml.SwingEngine;

import unnamed.HyperlinkCursorListener;
import unnamed.SystemInspector;
import unnamed.VersionChecker;
import unnamed.VersionInfo;
import unnamed.Theme;
import unnamed.ThemeManager;
import unnamed.ElementSpec;
import unnamed.EdgeSpec;
import unnamed.NullOutputStream;
import unnamed.IconLoader;
import unnamed.ChoiceDialog;
import unnamed.MessageDialog;
import unnamed.ExportProperties;
import unnamed.FormatFilter;
import unnamed.FontScaler;
import unnamed.DefaultDocumentPrototype;

/**
 * Initializes the gui components and starts the main application.
 */
public class Main
{
	public static final boolean EXTRA_FEATURES =
		System.getProperty("talvitec.extra") != null;
	public static final boolean YGGDRASIL_FEATURES =
		System.getProperty("talvitec.yggdrasil") != null;
        public static final boolean LSC =
                System.getProperty("talvitec.lsc") != null;
	public static final String DEFAULT_NEW_SYSTEM =
		"com/talvitec/resource/default.xml";
	public static final String DEFAULT_OPTIONS =
		"com/talvitec/resource/options.xml";
	public static DocumentPrototype protoDoc = null;

	// default scaling factor for all editors 
	public static float defaultEditorZoom = 1.f;

	// default scaling factor for simulator views
	public static float defaultSimulatorZoom = 0.75f;

	// resolution of the talvitec-engine directory containing all the binaries 	
	public static BinaryResolution binaryResolution = createBinaryResolution();

	// documentation url
	public static String DOCUMENTATION_URL = "https://docs.example";

	// command line arguments export files/template
	public static String exportTemplate = null;
	public static String exportFile = null;
	public static String exportXTAFile = null;

	// command line options
	public static boolean antialias = true;

	// reference to common dialogs
	public static MessageDialog warningDialog;
	public static ChoiceDialog choiceDialog;
	public static MessageDialog errorDialog;
	public static MessageDialog fatalErrorDialog;
	public static MessageDialog queryResultDialog;

	// reference gui elements
	private static SystemInspector frame;

	// localized ui elements
	public static ResourceBundle LOCALE = ResourceBundle.getBundle("locale.Main");
	public static final String ENCAPSULATED = "Talvitec.Encapsulated";

	public static Locale supportedLocales[] = 
	{ 
		Locale.getDefault(), 
		new Locale("en"), 
		new Locale("da"), 
		new Locale("fr"), 
		new Locale("ja"),
		new Locale("zh"),
		new Locale("ru"),
		new Locale("lt") 
	};

	// Save all options for export and for views ...
	public static MainOptions mainOptions;
	public static ViewOptions editorOptions;
	public static ViewOptions displayOptions;
	public static OSLCOptions oslcRequirementOptions;
	public static OSLCOptions oslcModelOptions;
	public static OSLCOptions oslcSuiteOptions;
	public static OSLCOptions oslcUploadOptions;

	static {
		// call SwingEngine's static initializer without printing its usual message
		// to stdout on MacOS
		PrintStream out = System.out;
		// SwingEngine prints a message from its static initializer on macOS; stdout is redirected
		// to a discarding stream just for the first call and restored right after, so this order
		// must stay.
		System.setOut(new PrintStream(new NullOutputStream()));
		SwingEngine.isMacOSX();
		System.setOut(out);

		// These properties only take effect if set before the first AWT window is created, which
		// is why they live in a static initializer.
		if(SwingEngine.isMacOSX()) {
			System.setProperty("apple.laf.useScreenMenuBar", "true");
			System.setProperty("apple.awt.application.name", "TALVITEC");
			System.setProperty("com.apple.mrj.application.apple.menu.about.name", "TALVITEC");
		}
	}

	/**
	 * Predefined themes, followed by the installed look and feels.
	 */
	public static final Theme[] themes = new Theme[4 + UIManager.getInstalledLookAndFeels().length];
	static {
		// The first four slots are the predefined themes; the array was sized as 4 plus the
		// installed look and feels, so adding a predefined theme needs the size changed too.
		int i = 0;
		themes[i++] = new Theme(
				"NATIVE", LOCALE.getString("m_theme_NATIVE"),
				UIManager.getSystemLookAndFeelClassName(),
				false, false
		);
		themes[i++] = new Theme(
				"JAVA", LOCALE.getString("m_theme_JAVA"),
				UIManager.getCrossPlatformLookAndFeelClassName(),
				false, false
		);
		themes[i++] = new Theme(
				"FLATLAF", LOCALE.getString("m_theme_FLATLAF"),
				FlatLightLaf.class.getName(),
				false, true
		);
		themes[i++] = new Theme(
				"FLATLAF_DARK", LOCALE.getString("m_theme_FLATLAF_DARK"),
				FlatDarkLaf.class.getName(),
				true, true
		);
		for (int j = 0; j < UIManager.getInstalledLookAndFeels().length; j++) {
			themes[i++] = new Theme(
					UIManager.getInstalledLookAndFeels()[j].getName(),
					UIManager.getInstalledLookAndFeels()[j].getName(),
					UIManager.getInstalledLookAndFeels()[j].getClassName(),
					false, false
			);
		}
	}

	public static boolean isDarkTheme() {
		// Before options are loaded (for example during static initialization) the light
		// appearance is assumed.
		if (mainOptions==null) {
			return false;
		}
		// The check is on the stored name only, so a theme listed from the installed look and
		// feels never counts as dark even if it looks dark.
		String themeName = mainOptions.themeName;				
		// only the dark FlatLaf theme counts as dark
		boolean dark = themeName.equals("FLATLAF_DARK");
		return dark;
	}

	public static void main(String[] args) {
		// Version strings look like "11.0.2" or "17"; the part before the first dot is taken, so
		// "11.0.2" gives 11 and "21" gives 21. Old "1.8" style strings give 1 and are rejected.
		String jreVersionString = System.getProperty("java.version");
		if (jreVersionString != null && !jreVersionString.isBlank()) {
			int dot;
			try {
				int version;
				if ((dot = jreVersionString.indexOf('.')) < 0)
					version = Integer.parseInt(jreVersionString);
				else
					version = Integer.parseInt(jreVersionString.substring(0, dot));
				if (version < 11) {
					System.err.println(MessageFormat.format("TALVITEC requires JAVA virtual machine {0} or higher.", 11));
					System.exit(1);
				}
			} catch(Exception e) {
				System.err.println("JRE version check failed: " + e.getLocalizedMessage());
			}
		}

		// load option defaults and saved options
		loadDefaultAndSavedOption();

		// remember executable directory
		File installdir = getInstallDirectory();

		// Options must be loaded first, since the autocomplete setting is read from mainOptions.
		configureLanguageServer();

		// process specified arguments and load system description file
		URI descriptionURI = processCommandLine(args);

		// handle the export switches before the GUI is started
		handleCommandLineSwitches(descriptionURI);

		// Export switches have already exited the process by now, so only interactive use reaches
		// this point and it needs a display.
		if (GraphicsEnvironment.isHeadless()) {
			System.out.println(LOCALE.getString("m_gui_headlessModeNotSupported"));
			return;
		}

		setupDefaultExceptionHandler();
		setupSwingLookAndFeel(installdir);

		// The lambda needs an effectively final variable.
		URI tmp = descriptionURI;
		SwingUtilities.invokeLater(() -> initialize(tmp));
	}

	private static void configureLanguageServer() {
		LanguageServer.setBinaryResolutionStrategy(binaryResolution);
		if(!mainOptions.enabledAutocomplete) {
			LanguageServer.disable();
		}
	}

	/**
	 * MainOptions is created before anything that reads LOCALE, because a saved language replaces
	 * the default locale and the bundle is reloaded for it.
	 */
	private static void loadDefaultAndSavedOption() {
		// options for engine settings, selected inspector, etc.
		mainOptions = new MainOptions();

		// apply the configured language
		if(mainOptions.language != null && !mainOptions.language.isEmpty()) {
			Locale.setDefault(new Locale(mainOptions.language));
			SwingEngine.setDefaultLocale(Locale.getDefault());
			LOCALE = ResourceBundle.getBundle("locale.Main");
		}

		// initialize options for _specific_ editors and inspectors
		editorOptions = new ViewOptions("editor");
		displayOptions = new ViewOptions("display");

		oslcRequirementOptions = new OSLCOptions("oslcRequirements");
		oslcModelOptions = new OSLCOptions("oslcModels");
		oslcSuiteOptions = new OSLCOptions("oslcSuite");
		oslcUploadOptions = new OSLCOptions("oslcUpload");
	}

	public static void setupPlatformIntegration() {
		try {
			if(Taskbar.isTaskbarSupported()) {
				Taskbar taskbar = Taskbar.getTaskbar();
				if(taskbar.isSupported(Taskbar.Feature.ICON_IMAGE)) {
					URL urlIcon = ClassLoader.getSystemResource("com/talvitec/resource/images/icon-64x64.png");
					if(urlIcon != null) {
						ImageIcon imageIcon = new ImageIcon(urlIcon);
						taskbar.setIconImage(imageIcon.getImage());
					}
				}
			}

			if(Desktop.isDesktopSupported()) {
				Desktop desktop = Desktop.getDesktop();
				if(desktop.isSupported(Desktop.Action.APP_PREFERENCES)) {
					desktop.setPreferencesHandler((PreferencesEvent ignored) -> {
						frame.showAboutDialogWindow();
					});
				}
				if(desktop.isSupported(Desktop.Action.APP_ABOUT)) {
					desktop.setAboutHandler((AboutEvent ignored) -> {
						frame.acceptLicense();
					});
				}
				if(desktop.isSupported(Desktop.Action.APP_QUIT_HANDLER)) {
					// called when the user quits via the application menu or shortcut
					desktop.setQuitHandler((QuitEvent ignored, QuitResponse quit) -> {
						frame.exitApplication();
						quit.cancelQuit();
					});
				}
				if(desktop.isSupported(Desktop.Action.APP_OPEN_FILE)) {
					// called when the desktop asks the application to open files
					desktop.setOpenFileHandler((OpenFilesEvent event) -> {
						// Only the first of several dropped or opened files is loaded.
						if(event.getFiles().isEmpty())
							return;

						if(frame.confirmDiscardChanges())
							frame.openSystem(event.getFiles().get(0));
					});
				}
				if(desktop.isSupported(Desktop.Action.APP_OPEN_URI)) {
					desktop.setOpenURIHandler((OpenURIEvent event) -> {
						try {
							if(frame.confirmDiscardChanges())
								frame.openUri(event.getURI(), false);
						} catch(IOException e) {
							System.err.println("Failed to open " + event.getURI());
						}
					});
				}
			}
		} catch(SecurityException | UnsupportedOperationException e) {
			System.err.println("Desktop integration: " + e.getMessage());
		}
	}

	/**
	 * Configure Swing, the default theme, fonts, etc.
	 * The installDir is a the binary directory which we look in for fonts. 
	 */
	public static void setupSwingLookAndFeel(File installDir) {

		// the default tooltip delay, show tooltip only once
		SwingUtilities.invokeLater(() -> {
			ToolTipManager.sharedInstance().setDismissDelay(100000);
		});

		SwingUtilities.invokeLater(() -> {
			setupPlatformIntegration();
		});

		// add TALVITEC fonts
		loadFonts(new File(installDir, "fonts"));

		// if the user chose a non-default scale, apply the scaling factor
		if( Math.abs(mainOptions.fontScale - 1.0f) > 0.001) {
			FontScaler.setScale(mainOptions.fontScale);
		}

		// replace the icons after the fonts are loaded and scaled
		replaceSwingIcons();

		// apply the theme
		Theme theme = mainOptions.getTheme();
		// The theme is applied here and again on the event thread after the look and feel is
		// installed, because installing a look and feel resets UI defaults.
		ThemeManager.apply(theme);

		// apply the theme
		SwingUtilities.invokeLater(() -> {
			try {
				// The dark theme is set up through FlatLaf directly so its custom color source is
				// registered before setup; other themes are installed by class name.
				if(theme.dark) {
					// register custom colors for this theme
					FlatDarkLaf.registerCustomDefaultsSource("com.talvitec.resource.colors");
					FlatDarkLaf.setup();
				} else {
					UIManager.setLookAndFeel(theme.path);
				}
				ThemeManager.apply(theme);
			} catch(Exception ignored) {
				System.out.println("Warning: failed setting the Look and Feel");
			}
		});

		SwingUtilities.invokeLater(() -> {
			try {
				// load JFileChooser and JOptionPane strings
				UIManager.getDefaults().addResourceBundle("locale.Swing");
			} catch(Exception e) {
				System.err.println("While setting Swing locale: " + e);
			}
		});
	}

	private static void setupDefaultExceptionHandler() {
		// default error handler to catch unhandled Exceptions
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
			try {
				e.printStackTrace();
				// These errors mean no GUI can run, so a dialog is not attempted.
				if(e instanceof HeadlessException || e instanceof NoClassDefFoundError) {
					// exit with an error exit code
					System.exit(1);
				} else {
					// don't use invokeAndWait, because anything can happen inside
					SwingUtilities.invokeLater(() -> {
						// A failure before initialize has built the dialogs still ends the process
						// with exit code 1.
						if(fatalErrorDialog != null) {
							fatalErrorDialog.handleException(e);
						} else {
							System.exit(1);
						}
					});
				}
			} catch(Exception ex) {
				System.err.println("Exception inside exception handler: ");
				e.printStackTrace();
				System.exit(1);
			}
		});
	}

	public static void openBrowser(String path) {
		try {
			Desktop desktop = Desktop.getDesktop();
			URI uri = new URI(path);

			// The desktop browse action is preferred; the per-platform commands below are used
			// only when it is unavailable.
			if(Desktop.isDesktopSupported() && desktop.isSupported(Desktop.Action.BROWSE)) {
				desktop.browse(uri);
				return;
			}

			switch(OSUtils.getOS()) {
			case LINUX:
				String envXdgDesktop;
				// With a desktop session xdg-open is used, otherwise sensible-browser; a non-zero
				// exit falls back to Desktop.browse.
				if((envXdgDesktop = System.getenv("XDG_CURRENT_DESKTOP")) != null && !envXdgDesktop.isBlank()) {
					Process process = Runtime.getRuntime().exec(new String[]{"xdg-open", path});
					process.waitFor();
					if(process.exitValue() != 0) {
						desktop.browse(uri); // fall back to use Swing
					}
				} else {
					Process process = Runtime.getRuntime().exec(new String[]{"sensible-browser", path});
					process.waitFor();
					if(process.exitValue() != 0) {
						desktop.browse(uri); // fall back to use Swing
					}
				}
				break;
			case MACOS:
				Process process = Runtime.getRuntime().exec(new String[]{"open", path});
				process.waitFor();
				if(process.exitValue() != 0) {
					desktop.browse(uri); // fall back to use Swing
				}
				break;
			case WIN:
				process = Runtime.getRuntime().exec(new String[]{"start", path});
				process.waitFor();
				if(process.exitValue() != 0) {
					desktop.browse(uri); // fall back to use Swing
				}
				break;
			default:
				desktop.browse(uri); // fall back to use Swing
			}
		} catch(Exception ignored) {
			JOptionPane.showMessageDialog(null,
					MessageFormat.format(LOCALE.getString("m_browserfailed"), path),
					"Failed to open Browser",
					JOptionPane.INFORMATION_MESSAGE);
		}

	}

	/**
     * Perform some initialization and set static final variables.
     */
	private static void handleCommandLineSwitches(URI descriptionURI) {

		if(antialias) {
			System.setProperty("awt.useSystemAAFontSettings","on");
			System.setProperty("swing.aatext", "true");
		}

		if(mainOptions.language != null && !mainOptions.language.isEmpty()) {
			Locale.setDefault(new Locale(mainOptions.language));
		}

		// Export modes run without a GUI and always end the process: 0 on success, 1 on any error.
		if(exportTemplate != null) {
			if(descriptionURI == null) {
				System.err.println(LOCALE.getString("m_provideSpecError"));
				System.exit(1);
			}

			if(exportFile == null) {
				System.err.println(LOCALE.getString("m_provideExportFilename"));
				System.exit(1);
			}

			try {
				ThemeManager.apply(mainOptions.getTheme());

				if(protoDoc == null) {
					protoDoc = new DefaultDocumentPrototype();
				}
				Document doc = protoDoc.load(descriptionURI);

				// "system" exports every template, each to "<template name><suffix>" in the export
				// file's directory. For "out/fig.eps" this writes "out/A.eps", "out/B.eps" for
				// templates A and B; a name with no dot uses ".eps". The suffix starts at the
				// first dot, so "fig.eps.gz" gives ".eps.gz".
				if("system".equals(exportTemplate)) {
					File filename = new File(exportFile).getAbsoluteFile();
					String dir = filename.getParent();
					String name = filename.getName();

					int n = name.indexOf('.');
					String suffix = n < 0 ? ".eps" : name.substring(n);
					for(AbstractTemplate t : doc.getTemplateList()) {
						String templateName = (String) t.getPropertyValue("name");
						File file = new File(dir, templateName + suffix);
						export(t, file.getPath());
					}
				} else {
					AbstractTemplate template = doc.findTemplate(exportTemplate);
					if(template == null) {
						System.err.println(MessageFormat.format(LOCALE.getString("m_templateNotFoundError"), exportTemplate));
						System.exit(1);
					}

					export(template, exportFile);
				}
			} catch(Exception e) {
				System.err.println(e.getMessage());
				e.printStackTrace(System.err);
				System.exit(1);
			}

			System.exit(0);
		}

		if(exportXTAFile != null) {
			if(descriptionURI == null) {
				System.err.println(LOCALE.getString("m_provideSpecError"));
				System.exit(1);
			}

			try {
				if(protoDoc == null) {
					protoDoc = new DefaultDocumentPrototype();
				}
				Document doc = protoDoc.load(descriptionURI);
				doc.save(exportXTAFile);
			} catch(Exception e) {
				System.err.println(e.getMessage());
				e.printStackTrace(System.err);
				System.exit(1);
			}

			System.exit(0);
		}
	}

	/** Some of Java's Swing icons are ugly. Replace them! */
	private static void replaceSwingIcons() {
		// register replacement icons
		String[] keys = new String[]{
				"FileView.fileIcon",
				"FileView.directoryIcon",
				"FileChooser.homeFolderIcon",
				"FileChooser.upFolderIcon",
				"FileChooser.newFolderIcon",
				"Tree.leafIcon",
				"Tree.closedIcon",
				"Tree.openIcon",
				"OptionPane.errorIcon",
				"OptionPane.informationIcon",
				"OptionPane.questionIcon",
				"OptionPane.warningIcon",
		};
		// Each icon file matches the key at the same index in keys, so both arrays must keep the
		// same length and order.
		String[] icons = new String[]{
				"document.svg",
				"folder.svg",
				"folder-home.svg",
				"folder-up.svg",
				"folder-new.svg",
				"document.svg",
				"folder.svg",
				"folder-open.svg",
				"dialog-error.svg",
				"dialog-information.svg",
				"dialog-question.svg",
				"dialog-warning.svg",
		};

		SwingUtilities.invokeLater(() -> {
			UIDefaults defaults = UIManager.getLookAndFeelDefaults();
			for(int i = 0; i < keys.length; ++i) {
				Icon oldIcon;
				// Only keys the current look and feel defines are replaced, and the new icon keeps
				// the old size scaled by fontScale.
				if((oldIcon = defaults.getIcon(keys[i])) != null) {
					ImageIcon imgIcon = IconLoader.createSizedImageIconFromResource(
							icons[i],
							Math.round(oldIcon.getIconWidth() * mainOptions.fontScale),
							Math.round(oldIcon.getIconHeight() * mainOptions.fontScale));
					// Wrapping in IconUIResource keeps the icon marked as a look-and-feel default,
					// so a later look-and-feel change can still replace it.
					Object newIcon = (oldIcon instanceof IconUIResource)
							? new IconUIResource(imgIcon)
							: imgIcon;
					UIManager.put(keys[i], newIcon);
				}
			}
		});
	}

	private static void loadFonts(File fontDir) {
		try {
			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			List<Path> fontFiles = List.of();

			if(fontDir.exists()) {
				// Fonts are searched recursively and only regular files ending in ".ttf" in any
				// letter case are registered.
				fontFiles = Files.find(Paths.get(fontDir.getAbsolutePath()), Integer.MAX_VALUE, (filePath, fileAttr) -> {
					if(!fileAttr.isRegularFile()) {
						return false;
					}

					return filePath.getFileName().toString().toUpperCase().endsWith(".TTF");
				}).collect(Collectors.toList());
			} else {
				// if the font dir doesn't exist, fall back to the fonts directory in the working directory
				fontFiles = Files.find(Paths.get(new File(System.getProperty("user.dir"), "fonts").getAbsolutePath()), Integer.MAX_VALUE, (filePath, fileAttr) -> {
					if(!fileAttr.isRegularFile()) {
						return false;
					}

					return filePath.getFileName().toString().toUpperCase().endsWith(".TTF");
				}).collect(Collectors.toList());
			}

			fontFiles.forEach(f -> {
				try {
					ge.registerFont(Font.createFont(Font.TRUETYPE_FONT, f.toFile()));
				} catch(FontFormatException | IOException e) {
					System.out.println("Error loading font " + f.getFileName());
				}
			});
		} catch(IOException ignored) {
		}

		SwingUtilities.invokeLater(() -> {
			// change default font of TextFields to the configured font with ligatures enabled
			Font textFieldFont = UIManager.getFont("TextField.font");
			if(textFieldFont != null) {
				Font ligaturesFont = new Font(mainOptions.font_family, Font.PLAIN, textFieldFont.getSize());
				Map<TextAttribute, Object> attributes = (Map<TextAttribute, Object>) ligaturesFont.getAttributes();
				attributes.put(TextAttribute.LIGATURES, TextAttribute.LIGATURES_ON);
				ligaturesFont = ligaturesFont.deriveFont(attributes);
				UIManager.put("TextField.font", ligaturesFont);
				// The document font is fixed at 14 points regardless of the text field size.
				DocumentPrototype.FONT = ligaturesFont.deriveFont(14.0f);
			}
		});
	}

	private static void initialize(URI descriptionURI) {
		frame = new SystemInspector();

		// if the user chose a non-default scale, apply the scaling factor
		if( Math.abs(mainOptions.fontScale - 1.0f) > 0.001) {
			// here, we rescale the main window
			Dimension dimension = frame.getSize();
			dimension.height = (int) ((float) dimension.height * mainOptions.fontScale); 
			dimension.width  = (int) ((float) dimension.width  * mainOptions.fontScale);				
			frame.setSize(dimension);
		}

		choiceDialog = new ChoiceDialog(frame, LOCALE.getString("m_choose"));
		warningDialog = new MessageDialog(frame, LOCALE.getString("m_warning"), JOptionPane.WARNING_MESSAGE);
		errorDialog = new MessageDialog(frame, LOCALE.getString("m_error"), JOptionPane.ERROR_MESSAGE);
		fatalErrorDialog = new MessageDialog(frame, LOCALE.getString("m_internalError"), JOptionPane.ERROR_MESSAGE);
		queryResultDialog = new MessageDialog(frame, LOCALE.getString("m_queryResult"), JOptionPane.INFORMATION_MESSAGE);

		// Create new document or load existing based on input
		try {
			if(descriptionURI != null) {
				if("file".equals(descriptionURI.getScheme())) {
					File file = new File(descriptionURI);
					frame.loadFileIntoTabs(file);
					setCurrentDir(file.getAbsoluteFile().getParentFile());
				} else {
					frame.openUri(descriptionURI, false);
				}
			} else {
				frame.newSystem();
			}
		} catch(Exception e) {
			frame.newSystem();
			SwingUtilities.invokeLater(() -> errorDialog.handleException(e));
		}

		// let the platform choose the window location
		frame.setLocationByPlatform(true);

		frame.setVisible(true);

		// check if a new version is available
		checkVersion(frame);
	}

	private static void checkVersion(SystemInspector frame) {
		VersionChecker vc = new VersionChecker("5.1.0-beta5");
		vc.future
				.copy()
				.thenAccept(vi -> {
					if(vi.isPresent()) {
						// A newer release date always notifies; the same date notifies only for a
						// version that is neither this build nor one the user already
						// acknowledged; missing date never notifies.
						var shouldNotify = false;
						var latestVersionInfoFromServer = vi.get();
						if(latestVersionInfoFromServer.releaseDate != null) {
							// but only show unknown version numbers with later release dates than our version
							final var before = latestVersionInfoFromServer.releaseDate.compareTo(VersionInfo.notifiedDateOrDefault());
							if(before > 0) {
								shouldNotify = true;
							} else if(before == 0 && latestVersionInfoFromServer.version != null) {
								shouldNotify = !latestVersionInfoFromServer.version.equals("5.1.0-beta5")
										&& !latestVersionInfoFromServer.version.equals(Main.mainOptions.latestKnownVersion);
							}
						}

						// we found new version and didn't show this version!
						if(shouldNotify) {
							displayNewerNewVersionDialog(frame, vi.get());
						}
					}
				})
				.swingExceptionally(errorDialog::handleException);
	}

	private static void displayNewerNewVersionDialog(SystemInspector frame, VersionInfo latestVersion) {
		ResourceBundle bundle = ResourceBundle.getBundle("locale.Main");
		String title = latestVersion.version + " " + bundle.getString("vd_is_now_available");
		JEditorPane message = createHTMLMessage(frame, latestVersion.message);
		int logoSize = Math.round(64 * mainOptions.fontScale);
		Icon logo = IconLoader.createSizedImageIconFromResource("talvitec.svg", logoSize, logoSize);
		int answer = JOptionPane.showConfirmDialog(frame, message, title, JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, logo);
		// Only a confirmed answer records the version, so it will not be offered again.
		if(answer == JOptionPane.YES_OPTION) {
			Main.mainOptions.latestKnownVersion = latestVersion.version;
			Main.mainOptions.latestReleaseNotifiedDate = latestVersion.releaseDate;
		}
	}

	public static JEditorPane createHTMLMessage(SystemInspector frame, String html) {
		JEditorPane message = new JEditorPane("text/html", html);
		message.setEditable(false);
		message.setBackground(frame.getBackground());
		HTMLDocument document = (HTMLDocument) message.getDocument();
		StyleSheet css = document.getStyleSheet();
		css.addRule("body{font-family:verdana,helvetica,arial,sans-serif;}");
		message.addHyperlinkListener(new HyperlinkCursorListener(message));
		return message;
	}

	/**
     * Determines the install location from the location of the class file,
     * or from the class path otherwise.
     */
	private static BinaryResolution createBinaryResolution() {
		try {
			// get path to talvitec.jar or talvitec classes
			final String className = Main.class.getName();
			final String classFileName = className.replace(".", "/") + ".class";
			final ClassLoader classLoader = Main.class.getClassLoader();
			final URL resource = ClassLoader.getSystemResource(classFileName);
			final String resourcePath = resource.toURI().toString();
			final int i;
			final String suffix = "talvitec.jar!/" + classFileName;
			// Inside the jar the install directory is the part before "talvitec.jar!/"; with loose
			// class files it is the directory above the package path. Any failure here falls
			// through to the class path checks.
			if((i = resourcePath.lastIndexOf(suffix)) < 0) {
				// assume everything after the last slash is the class filename
				final int j = resourcePath.lastIndexOf("/" + classFileName);
				final String path = resourcePath.substring(0, j);
				return new BinaryResolution(new File(new URI(path)));
			} else {
				final String path = resourcePath.substring(0, i);
				return new BinaryResolution(new File(new URI(path)));
			}
		} catch(Exception ignored) {}

		// if classloader.getSystemResource() doesn't work:

		// case 1: are we run from talvitec.jar?
		// use system property java.class.path to resolve path to binaries
		final String classpath = System.getProperty("java.class.path");
		for(String path : classpath.split(File.pathSeparator)) {
			if(path.endsWith("talvitec.jar")) {
				File dir = new File(path).getParentFile();
				// A bare "talvitec.jar" has no parent, so the working directory is used.
				if(dir == null)
					dir = new File(".");
				return new BinaryResolution(dir);
			}
		}
		// case 2: is a jar on the class path located in a lib directory?
		for(String path : classpath.split(File.pathSeparator)) {
			if(path.endsWith(".jar")) {
				File file = new File(path).getAbsoluteFile().getParentFile();
				// For a jar in a "lib" directory, the install directory is the parent of "lib".
				if("lib".equals(file.getName())) {
					file = file.getParentFile();
					if(file == null)
						file = new File(".");
					return new BinaryResolution(file);
				}
			}
		}
		// case 3: are we simply lost? try current working path
		return new BinaryResolution(new File("."));
	}

	/** Getter that returns the location of the install directory. */
	public static File getInstallDirectory() {
		return binaryResolution.getInstallDirectory();
	}

	/**
     * Process command line options and arguments.
     * Return the URI of the system description.
     * Terminate the program if an invalid command line option is encountered.
     */
	private static URI processCommandLine(String[] args) {
		int pos;

		// Leading options are read until the first argument not starting with '-'; empty or null
		// arguments are skipped. handleOption returns how many extra arguments it consumed.
		for(pos = 0; pos < args.length; pos++) {
			if(args[pos] == null || args[pos].length() == 0) {
				// ignore
			} else if(args[pos].charAt(0) != '-') {
				break;
			} else {
				int skip = handleOption(args, pos);
				pos = pos + skip;
			}
		}

		// Only one positional argument, the system description, is allowed; more prints usage but
		// does not exit.
		if(args.length > pos + 1) {
			System.err.println(MessageFormat.format(LOCALE.getString("m_invalidArgument"), args[pos + 1]));
			usage();
		}

		if(pos < args.length) {
			try {
				// The argument is first tried as a URL and otherwise taken as a file name.
				return new URL(args[pos]).toURI();
			} catch(MalformedURLException | URISyntaxException ignored) {
				try {
					// Try to read as a filename
					return new File(args[pos]).toURI();
				} catch(Exception e) {
					System.err.println(e.getMessage());
					System.exit(1);
				}
			}
		}

		return null;
	}

	/** Print out command line usage and hints. */
	private static void usage() {
		System.out.println(LOCALE.getString("m_usage"));
	}

	/** Terminate the program due to an invalid option. */
	private static void invalidOption(String msg) {
		System.err.println(msg);
		usage();
		System.exit(1);
	}

	/**
     * Handle the command line option at position i.
     * Return the number of arguments to skip.
     */
	private static int handleOption(String[] args, int pos) {
		if("--antialias".equals(args[pos])) {
			antialias = true;
			return 0;
		}
		if("--no-antialias".equals(args[pos])) {
			antialias = false;
			return 0;
		}
		if("--export".equals(args[pos])) {
			// "--export" needs both a template name and a file; with one missing it only prints a
			// message and returns 1, so the export is not run.
			if(args.length >= pos + 2 && args[pos + 1] != null && args[pos + 1].length() > 0) {
				exportTemplate = args[++pos];
				if(args.length > pos + 1 && args[pos + 1] != null && args[pos + 1].length() > 0) {
					exportFile = args[++pos];
					return 2;
				} else {
					System.out.println(LOCALE.getString("m_handleOption_illegalValueExport"));
				}
			} else {
				System.out.println(LOCALE.getString("m_handleOption_illegalValueExport"));
			}
		} else if("--export-xta".equals(args[pos])) {
			if(args.length > pos + 1 && args[pos + 1] != null && args[pos + 1].length() > 0) {
				exportXTAFile = args[++pos];
				return 1;
			}
		} else if("--enginePath".equals(args[pos])) {
			if(args.length > pos + 1) {
				// The path to the bundled engine.
				pos++;
				BundledConnection.setBundledEngine(new File(args[pos]));
			} else {
				throw new RuntimeException("No server path provided");
			}
		} else if("--theme".equals(args[pos])) {
			if(args.length > pos + 1) {
				// The theme name: possible values are the ones from Main.themes.
				pos++;
				boolean found = false;
				// Theme names are matched exactly, including case, against the names in themes.
				for(Theme t : Main.themes) {
					if(t.key.equals(args[pos])) {
						found = true;
					}
				}
				if(!found) {
					System.err.println("Unknown theme \"" + args[pos] + "\". Supported themes names:");
					for(Theme t : Main.themes) {
						System.err.println("\t" + t.key);
					}
					throw new RuntimeException("Unsupported theme name: " + args[pos]);
				}
				mainOptions.themeName = args[pos];
			} else {
				System.err.println("Missing a theme name argument. Supported themes:");
				for(Theme t : Main.themes) {
					System.err.println("\t" + t.key);
				}
				throw new RuntimeException("No theme name provided");
			}
		} else if("--help".equals(args[pos])) {
			usage();
			System.exit(0);
		} else {
			invalidOption(MessageFormat.format(LOCALE.getString("m_handleOption_unknownOption"), args[pos]));
		}

		return 1;
	}

	/** Get resource string from the resource file. */
	public static String getResourceString(String key) {
		return LOCALE.getString(key);
	}

	/**
     * Show a (predefined) message dialog box (modal).
     * Title/text is "key.Title" and "key.Message" in resource file.
     * 
     * @param parent Parent frame.
     * @param key Key prefix.
     * @param kind Message type (error/info/warning).
     */
	public static void showMessageDialog(
			JFrame parent,
			String key,
			int kind) {
		// Must be called on the event dispatch thread.
		assert (SwingUtilities.isEventDispatchThread());
		JOptionPane.showMessageDialog(parent,
				getResourceString(key + ".Message"),
				getResourceString(key + ".Title"),
				kind);
	}

	public static String getShortVersion() {
		return "TALVITEC 5.1.0-beta5";
	}

	public static String getVersion() {
		return "(Academic) TALVITEC 5.1.0-beta5 (rev. C7C01B0740E14075), 2023-12-11";
	}

	public static String getLongVersion() {
		return "TALVITEC 5.1.0-beta5 (rev. C7C01B0740E14075), 2023-12-11";
	}

	public static boolean isPreviewBuild() {
		return true;
	}

	/**
     * Exports the template to the given file; the format is chosen by the file extension.
     */
	@SneakyThrows
	protected static void export(AbstractTemplate t, String filename) {
		// The output is closed only on the normal path; @SneakyThrows lets checked exceptions from
		// the writers propagate unchecked.
		OutputStream os = new CachedOutputStream(new File(filename));
		EmptyTranslator trans = new EmptyTranslator();
		UserProperties props = ExportProperties.create();
		ExportProperties.setTemplateName(props, (String) t.getPropertyValue("name"));

		props.setProperty(ENCAPSULATED, true);
		FormatFilter filter = new FormatFilter();
		final String name = new File(filename).getName();
		int pos = name.lastIndexOf('.');
		// test, that extensions are right:
		if(pos < 0 || !filter.accepts(name.substring(pos + 1).toLowerCase())) {
			// If the last extension is not a known format, look one dot further back so a two-part
			// extension like "name.eps.gz" is checked both as "eps.gz" and as "eps". When the name
			// has no dot, pos is -1 and lastIndexOf with -2 returns -1, so the unsupported-format
			// exit is taken.
			pos = name.lastIndexOf('.', pos - 1);
			if(pos < 0
					|| (!filter.accepts(name.substring(pos + 1, name.length()).toLowerCase())
					&& !filter.accepts(name.substring(pos + 1, name.lastIndexOf('.')).toLowerCase()))) {
				System.err.println(MessageFormat.format(LOCALE.getString("m_handleOption_formatNotSupported"), filename));

				System.exit(1);
			}
		}

		if(t instanceof LscTemplate)
			EdgeSpec.exportVectorGraphics((LscTemplate) t, os, filter, props, 1.0);
		else
			ElementSpec.exportTrace((Template) t, os, filter, props, editorOptions, trans, 1.0);
		os.close();
	}

	public static File getCurrentDir() {
		return mainOptions.currentDir;
	}

	public static void setCurrentDir(File currentDir) {
		mainOptions.currentDir = currentDir;
	}

	public static File getExportDir() {
		return mainOptions.exportDir;
	}

	public static void setExportDir(File exportDir) {
		mainOptions.exportDir = exportDir;
	}

	public static File getImportDir() {
		return mainOptions.importDir;
	}

	public static void setImportDir(File importDir) {
		mainOptions.importDir = importDir;
	}

	/** Save the options to the option storge. */
	public static void saveOptions() {
		// All option groups are saved; each keeps its own storage section named when it was
		// created.
		mainOptions.save();

		editorOptions.save();
		displayOptions.save();

		oslcRequirementOptions.save();
		oslcModelOptions.save();
		oslcSuiteOptions.save();
		oslcUploadOptions.save();
	}

	public static String getSystemDescription() {
		String rn = System.getProperty("line.separator");
		StringBuilder sd = new StringBuilder();
		sd
				.append("Java version: ").append(System.getProperty("java.version")).append(rn)
				.append("Java vendor: ").append(System.getProperty("java.vendor")).append(rn)
				.append("JVM version: ").append(System.getProperty("java.vm.version")).append("\n")
				.append("JVM vendor: ").append(System.getProperty("java.vm.vendor")).append("\n")
				.append("JVM name: ").append(System.getProperty("java.vm.name")).append(rn)
				.append("JRE version: ").append(System.getProperty("java.specification.version")).append(rn)
				.append("JRE vendor: ").append(System.getProperty("java.specification.vendor")).append(rn)
				.append("JRE name: ").append(System.getProperty("java.specification.name")).append("\n")
				.append("OS name: ").append(System.getProperty("os.name")).append(rn)
				.append("OS arch: ").append(System.getProperty("os.arch")).append(rn)
				.append("OS version: ").append(System.getProperty("os.version"));
		return sd.toString();
	}

	public static void showNonLicenseException(Throwable e) {
		// Asynchronous failures arrive wrapped in CompletionException; the cause is unwrapped once
		// so a missing license is recognised and not shown.
		if(e instanceof CompletionException) {
			e = e.getCause();
		}
		if(!(e instanceof LicenseMissingException)) {
			errorDialog.handleException(e);
		}
	}

}
