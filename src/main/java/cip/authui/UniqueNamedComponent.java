package cip.authui;

import cip.comp.CallItem;
import cip.comp.CallNode;
import cip.comp.ItemController;
import cip.comp.ItemContext;
import cip.comp.ViewProvider;
import cip.comp.Feature;

public abstract class UniqueNamedComponent extends ViewProvider {
   /** Integer used to create unique instance id */
   private static int instanceCounter = 0;

   /**
    * Unique instance identifier. This is generated from
    * {@link #baseName() } and the instance's index.
    */
   protected final String instanceId;

   /** Fetches the view name from the subclass */
   protected abstract String baseName();

   /**
    * Constructor
    */
   protected UniqueNamedComponent() {
      // The class lock keeps concurrent constructors from reading the same counter value.
      // baseName() runs here, before any subclass constructor body, so it must not rely on
      // subclass instance fields.
      synchronized (UniqueNamedComponent.class) {
         // The pre-increment makes indexes start at 1. A base name of "call" gives "call-1", then
         // "call-2".
         this.instanceId = baseName() + "-" + (++UniqueNamedComponent.instanceCounter);
      }
   }

   public boolean isActive() {
      return false;
   }

   public boolean accepts(Object data) {
      return false;
   }

   @Override
   public abstract CallNode createView(Object view, String instanceId, ItemContext context, Feature settings);

   public abstract ItemController createController(CallItem view, Feature settings);
}
