package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * {@link ResourceBundle.Control} that also tries a variant-only {@link Locale}
 * just before the last candidate.
 */
public final class VariantLocaleControl extends ResourceBundle.Control {

	@Override
	public final List getCandidateLocales(String baseName, Locale locale) {
		List candidateLocales = super.getCandidateLocales(baseName, locale);
		String variant;
		// For a locale with variant X, a variant-only Locale X is inserted just before the last
		// candidate, normally Locale.ROOT.
		if ((variant = locale.getVariant()) != null && !variant.isEmpty() && !variant.isBlank()) {
			// Works on a copy rather than the list returned by super.
			List list = new ArrayList(candidateLocales);
			list.add(list.size() - 1, new Locale("", "", locale.getVariant()));
			candidateLocales = list;
		}
		return candidateLocales;
	}
}
