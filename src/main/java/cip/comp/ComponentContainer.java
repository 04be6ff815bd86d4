package cip.comp;

import app.Application;
import app.FeatureEventSink;
import app.WindowListener;
import cip.sys.Envelope;
import cip.sys.MessageSink;

/**
 * A component made of a model and the node (view) that shows it, named by a node reference:
 * the view is attached to the model (it tells the model of its events), the component takes the
 * window events of its application (passed to the model as a window listener), is activated
 * (its view opened and made current) and released.
 */
public class ComponentContainer implements MessageSink {
	/** Told when it is made the model of a component. */
	public interface ContainerModel {
		void attached(ComponentContainer container);

		/** The component is released: the model stops what it started. */
		default void detached() {
		}
	}

	private Object model;
	private BaseInputModeNode view;
	private final NodeRef ref;
	private final Application application;
	private final CallItem item;
	private ApplicationProxy proxy;
	/** The node shown now: the component's view, or a child node opened over it. */
	protected BaseInputModeNode currentView = null;

	public ComponentContainer(Object model, BaseInputModeNode view, NodeRef ref, Application application, CallItem item) {
		this.ref = ref;
		this.application = application;
		this.item = item;
		this.proxy = new ApplicationProxy(application, item);
		this.model = model;
		this.view = view;
		link();
	}

	/** A component of an application's item context (made before its view and model). */
	public ComponentContainer(Object model, BaseInputModeNode view, NodeRef ref, ItemContext context) {
		this.ref = ref;
		this.proxy = (context instanceof ApplicationProxy) ? (ApplicationProxy) context : null;
		this.application = (proxy == null) ? null : proxy.getApplication();
		this.item = (context == null) ? null : context.getCallItem();
		this.model = model;
		this.view = view;
		link();
	}

	private void link() {
		if (model instanceof ContainerModel) {
			((ContainerModel) model).attached(this);
		}
		if (view != null && model instanceof BaseInputModeNode.ModelListener) {
			view.attach((BaseInputModeNode.ModelListener) model, proxy);
		}
	}

	protected void setView(BaseInputModeNode view) {
		this.view = view;
		link();
	}

	protected void setModel(Object model) {
		this.model = model;
		link();
	}

	public Object getModel() {
		return model;
	}

	public BaseInputModeNode getView() {
		return view;
	}

	/** The reference of the component (its key among its parent's children). */
	public NodeRef getRef() {
		return ref;
	}

	public String getId() {
		return (ref == null) ? "" : ref.getId();
	}

	public Application getApplication() {
		return application;
	}

	public CallItem getItem() {
		return item;
	}

	/** What the component's nodes see of the application. */
	public ApplicationProxy getApplicationProxy() {
		return proxy;
	}

	/** A window event of the application: a feature invoked, passed to the model. */
	@Override
	public void sinkMessage(Envelope message) {
		if (message.getFamily() == WindowListener.FAMILY && model instanceof WindowListener) {
			new FeatureEventSink((WindowListener) model).sinkMessage(message);
		}
	}

	/** Makes the component's view the current node and opens it. */
	public void activate() {
		currentView = view;
		if (view != null) {
			view.open();
		}
	}

	/** Closes the current node; the component is not used again. */
	public void release() {
		if (currentView != null) {
			currentView.close();
			currentView = null;
		}
		if (model instanceof ContainerModel) {
			((ContainerModel) model).detached();
		}
	}

	public String toString() {
		return "ComponentContainer(" + ref + ")";
	}
}
