package com.talvitec.model.core2;

/**
 * Removes a template from its document; undo puts it back in its place. The document is the
 * modified element, so the editor selects it once the template is gone.
 */
public class RemoveTemplateCommand extends RemoveElementCommand
{
   public RemoveTemplateCommand(AbstractTemplate template)
   {
      // The parent, taken here, is the document, which is what getModifiedElement returns.
      super(template);
   }
}
