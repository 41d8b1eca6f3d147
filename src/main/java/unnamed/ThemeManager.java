/*
 * Keeps the active Theme in static state and derives colours, icon locations and text editor
 * defaults from it. apply swaps the model colour set and publishes a Theme2 palette built from the
 * dark and flat flags plus the look and feel's editor background. getIconDirectory falls back to
 * the theme in the main options when apply has not run, and getIconUrl uses it to pick a resource
 * folder. getTextAreaDefaults builds editor defaults once, from the theme set at its first call,
 * and returns that object afterwards.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.LinearGradient;
import com.talvitec.model.core2.ModelColors;

import java.awt.Color;
import java.net.URL;

import javax.swing.UIManager;

import org.syntax.jedit.SyntaxStyle;
import org.syntax.jedit.TextAreaDefaults;

public final class ThemeManager {
	private static TextAreaDefaults textAreaDefaults = null;
	/**
	 * Null until apply or getIconDirectory sets it; isFlat, isDark and getTextAreaDefaults
	 * dereference it without a null check.
	 */
	private static Theme options = null; // working theme
	
	
	/**
	 *  Applies the given theme.
	 */
    public static void apply(Theme newTheme) {
    	options = newTheme;
    	
   		// Both locals read the same UIManager key; they feed the grid colours and the white slot
   		// below, so these follow the installed look and feel's editor background.
   		Color exp_color = UIManager.getColor("EditorPane.background");
   		Color back_color= UIManager.getColor("EditorPane.background");
    	
   		Theme2 nt = null;
        if(options.dark) {
            ModelColors.current = ModelColors.getDarkColors();
            
            // The dark palette is created once and kept in Theme2.theme; later dark applies reuse
            // it and only overwrite the fields assigned after this block.
            if(Theme2.theme == null) {
            	Theme2.theme = new Theme2(); 
            	Theme2.theme.border        = new Color(0x6f7a9a);  //  111  122 154 
            	Theme2.theme.foreground    = new Color(0xe8e8e8);
            	Theme2.theme.label         = new Color(0xe8e8e8); // 232 232 232 
            	Theme2.theme.header        = new Color(0x75a0f4); //  117 160 244 
            	Theme2.theme.gridLight     = Color.BLACK;
            	Theme2.theme.gridDark      = new Color(0x303333); //   48  51  51 
            	Theme2.theme.white         = new Color( 40, 40, 40 );   
            	Theme2.theme.highlight     = new Color( 80, 160,255);
            	Theme2.theme.hover         = new Color( 87, 154,110,81);
            	Theme2.theme.edge          = new Color( 0x51, 0x66, 0x58);
            	
	            Theme2.theme.backgroundGradient = new LinearGradient(new Color(0x484848), new Color(0xe8e8e8));
            } 
            nt = Theme2.theme;
            
            // darker() scales each RGB component by 0.7, so the light grid line is a shade below
            // the editor background.
            nt.gridLight     = exp_color.darker();
            nt.white         = back_color;
        } else {
            ModelColors.current = ModelColors.getLightColors();
            
            // Light themes start from a fresh default palette on each call, then take all three
            // background-derived colours from the editor pane.
            nt = Theme2.createDefault();            
            nt.gridLight = exp_color;
            nt.gridDark  = exp_color;
            nt.white     = back_color;
        }

		// In the dark case nt is the cached Theme2.theme, so this header colour is written into
		// that shared object.
		if(!options.flat) {
			nt.header = Color.RED;
		}

        // Assigned last, so Theme2.current changes only once the palette is complete.
        Theme2.current = nt;
    }

    public static Boolean isFlat() {
    	return options.flat;
    }	

    public static Boolean isDark() {
    	return options.dark;
    }
    

	/****************************************
	 * IconManager
	 ****************************************/

	private static String iconPath = "com/talvitec/resource/icons/";

	public static URL getIconUrl(String icon) {
		// Example: a flat dark theme and "open.png" first try
		// "com/talvitec/resource/icons/DarkFlat/open.png", then the same name under Classic; null
		// if neither resource exists.
		URL url = ClassLoader.getSystemResource(getIconDirectory() + icon);
		return (url != null) ? url : ClassLoader.getSystemResource(getClassicIconDirectory() + icon);
	}

	public static String getIconDirectory() {
		// The theme read here stays in options for later calls until apply replaces it.
		if(ThemeManager.options == null) {
			ThemeManager.options = Main.mainOptions.getTheme();
		}

		// A null or non-flat theme uses Classic; flat themes choose DarkFlat or LightFlat by their
		// dark flag.
		if(ThemeManager.options == null || !ThemeManager.options.flat) {
			return iconPath + "Classic/";
		} else if(ThemeManager.options.dark) {
			return iconPath + "DarkFlat/";
		} else {
			return iconPath + "LightFlat/";
		}
	}

	public static String getClassicIconDirectory() {
		return iconPath + "Classic/";
	}
	

	/****************************************
	 * TextAreaDefaults setup
	 ****************************************/

	public static TextAreaDefaults getTextAreaDefaults() {
		// Built only on the first call, so a later theme change does not alter the returned
		// defaults.
		if (textAreaDefaults == null) {
			textAreaDefaults = TextAreaDefaults.getDefaults();
			if (ThemeManager.options.dark) {
				textAreaDefaults.selectionColor      = new Color(0x4D4D4D);
				textAreaDefaults.lineHighlightColor  = new Color(0x454545);                   
				textAreaDefaults.caretColor          = new Color(0xefefef);
			}
			
			// Eleven slots: index 0 is never assigned and stays null, while each branch below
			// fills indices 1 to 10.
			SyntaxStyle [] styles = new SyntaxStyle[]{
		            null,
		            null,
		            null,
		            null,
		            null,
		            null,
		            null,
		            null,
		            null,
		            null,
		            null
		        };  

			// Both branches set the same indices with the same italic and bold flags and differ
			// only in colour.
			if(!ThemeManager.options.dark) {
				styles[  1 ] = new SyntaxStyle(new Color(0x990033),true,false); 
				styles[  2 ] = new SyntaxStyle(new Color(0x990033),true,true);
				styles[  6 ] = new SyntaxStyle(Color.black,false,true);
				styles[  7 ] = new SyntaxStyle( Color.black,true,false);
				styles[  8 ] = new SyntaxStyle(new Color(0x009600),false,false);
				styles[  3 ] = new SyntaxStyle(new Color( 0x650099 ),false,true);
				styles[  4 ] = new SyntaxStyle(new Color( 0x650099 ),false,false);
				styles[ 5 ] = new SyntaxStyle( new Color(0x990033),false,true);
				styles[ 9 ] = new SyntaxStyle( Color.black,false,true);
				styles[10 ]= new SyntaxStyle( Color.red,  false,true);
				
			}else {
				styles[  1 ] = new SyntaxStyle(new Color(0xf79cc4),true,false);
				styles[  2 ] = new SyntaxStyle(new Color(0xf79cc4),true,true);
				styles[  6 ] = new SyntaxStyle(new Color(0xededed),false,true);
				styles[  7 ] = new SyntaxStyle(new Color(0xededed),true,false);
				styles[  8 ] = new SyntaxStyle(new Color(0x47cc6d),false,false);
				styles[  3 ] = new SyntaxStyle(new Color(0x8c43fa),false,true);
				styles[  4 ] = new SyntaxStyle(new Color(0x8c43fa),false,false);
				styles[ 5 ] = new SyntaxStyle( new Color( 0xe81a25 ),  false,true);
				styles[ 9 ] = new SyntaxStyle(new Color( 0xededed ),  false,true);
				styles[10 ]= new SyntaxStyle( new Color( 0xe81a25 ),  false,true);
				
			}
	        textAreaDefaults.styles = styles;

			textAreaDefaults.rows = 3;
			textAreaDefaults.document.putProperty("tabSize", 4);
			textAreaDefaults.fontFamily = Main.mainOptions.font_family;
			textAreaDefaults.document = new CompoundEditDocument();

		}
		return textAreaDefaults;
	}


}
