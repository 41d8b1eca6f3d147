// Stand-in for SwiXML's Converter (not served with a W3C-DOM API): turns an attribute into a value.
package org.swixml;

public interface Converter
{
   Object convert(Class type, Attribute attribute, Localizer localizer) throws Exception;

   Class convertsTo();
}
