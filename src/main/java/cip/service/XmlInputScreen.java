package cip.service;

import app.AppEvent;
import app.InputMode;
import cip.authui.ItemGroup;
import cip.authui.InputEditor;
import cip.authui.MenuItem;
import cip.authui.InputField;
import cip.authui.SoftKeyActions;
import cip.authui.LockState;
import cip.authui.TextContent;
import cip.l10n.LocalizedStrings;
import device.http.HttpClientResponse;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlInputItemElement;
import cip.xsi.XmlInputObject;

final class XmlInputScreen extends XsiResponseAdapter implements ServiceCallbacks {
    private String url;
	private ParameterizedUrl requestBuilder;
	private String baseUrl;
	/**
	 * Until refreshDisplay builds the form, callbacks go to the shared default handler.
	 */
	private ServiceCallbacks formDelegate = MenuResponseHandler.defaultHandler;
    
    /**
     * Formats the input menu data and displays the container form populated with labels
     * and input fields. Also sets softkeys and the instructional information for the user.
     */
    @Override
    void refreshDisplay() {
        XmlInputObject input = (XmlInputObject) displayable;
        url = input.getUrl();
        baseUrl = responseInfo.getBody();
		
		// Either a secure target URL or a secure page base marks the screen secure. This runs
		// before formDelegate is replaced below, so it reaches the earlier delegate.
		if (url.startsWith("https:") || baseUrl.startsWith("https:")){
			setStatusCode(IconResources.SecureCallIcon.getValue());
		}
		
		ItemGroup container = new ItemGroup("");
		XmlInputItemElement i[] = input.getInputItems();
		MenuItem item;
        
		for( int idx = 0; idx < i.length; idx++ ) {
			item = new MenuItem(i[idx].getDisplayName(),
				new InputField(i[idx].getDisplayName(), i[idx].getQueryStringParam(),
					i[idx].getInputMode(), i[idx].getDefaultValue(), 
					i[idx].getPassword(), 32),
				InputEditor.class, "",
                getScreenInfo().getComponent());
                        
			((InputField) item.data).setValue(i[idx].getDefaultValue());
			// The entry's component is made again after the value is set so it shows the default value.
			item.dispose();
			item.attach(getFocusState());
			container.items.add(item);
		}
        // All later ServiceCallbacks calls are forwarded to this handler for the built form.
        formDelegate = new MenuResponseHandler(container, this);
        formDelegate.onStart();

		setHelpIndices(true);
		
		setSoftKeyArray(
				new AppEvent[] {
					SoftKeyActions.create(SoftKeyActions.SUBMIT, 3021), 
					SoftKeyActions.create(SoftKeyActions.BACK, 3034), 
                            		SoftKeyActions.create(SoftKeyActions.CANCEL, 3018)                         
				});
                
		setPrompt(LocalizedStrings.getString(392));
		super.refreshDisplay();
        // This is set after the superclass refresh, so it stays in place for this screen.
        setData(this);
    }
    
	/**
	 * Handles a soft key. Submit builds the request URL from the non-empty input fields
	 * and loads it, back leaves the screen and reset clears it; any other key is passed
	 * to the superclass.
	 * @param event the soft key event
     * @param context passed on to the superclass
	 */
    @Override
    void onSoftKeyInvoked(final AppEvent event, final int context) {
		final Object data = event.getData();
		
		// Uses url and baseUrl from refreshDisplay, so that must have run first.
		if (data == SoftKeyActions.SUBMIT){
			requestBuilder = new ParameterizedUrl(url);
			for (int idx=0; idx<getFeatures().size(); idx++) {				
				String key = ((InputField)((MenuItem)getFeatures().get(idx)).data).paramName;
				String val = ((InputField)((MenuItem)getFeatures().get(idx)).data).value;
				// Empty fields add no parameter, e.g. a="x", b="" adds only a.
				if (!val.equals("")){
					requestBuilder.putParam(key, val, true);
				}
			}
					
			// A non-secure target reached from a secure page is not loaded directly. It goes
			// through a new menu page that holds it as a pending URL.
			if (!url.startsWith("https:") && baseUrl.startsWith("https:")){
				setStatusCode(0);
				showMenuPage();
			}
			else{
				loadUrl(requestBuilder.buildUrl());
			}
		}
		
		else if (data == SoftKeyActions.BACK){
			// << deletes the selected field's last character; from an empty field it goes back
			MenuItem field = getApp(getRequestId());
			if (field != null && ((InputField) field.data).value.length() > 0) {
				backspace();
			} else {
				goBack();
			}
		}
		
        else if (data == SoftKeyActions.RESET){
		
            setStatusCode(0);
			reset();
		}
        
		else super.onSoftKeyInvoked(event, context);
    }
	
	/** 
	 * Shows a new response that loads the request URL built from the input fields.
	 */
	private void showMenuPage() {
		
		XsiResponse menuPageResponse = new MenuPage(null,null,null);
		
		menuPageResponse.setPendingUrl(requestBuilder.buildUrl());
		
		showResponse(menuPageResponse);
	}
	
	/**
	 * Updates the current input feature with user supplied data.
         * @param data The data associated with the widget for this feature.
	 */
	protected void updateItemValue(Object data, int keyMode) {
		// Does nothing when no item matches the current request id. The data must be a
		// TextContent.
		MenuItem app = getApp(getRequestId());
		if (app == null) return; 
		
		((InputField)app.data).setValue(((TextContent) data).getEditText());
	}

    /** Cleans up the state of this response when it is deactivated. */
	@Override
	void deactivate() {
		// Leaving the screen restores the default key help.
		setStatusCode(0);
		setHelpIndices(false);		
	}
        
        @Override
        public void onStart() {
            // The form delegate starts before the superclass and stops before it too. The other
            // callbacks go only to the delegate.
            formDelegate.onStart();
            super.onStart();
        }
        
        @Override
        public void onStop() {
            formDelegate.onStop();
            super.onStop();
        }
        
        @Override
        public void onError(String reason) {
            formDelegate.onError(reason);
        }
        
        @Override
        public void onTitleChanged(String title) {
            formDelegate.onTitleChanged(title);
        }
        
        @Override
        public void onItemChanged(String id) {
            formDelegate.onItemChanged(id);
        }
        
        @Override
        public void onSoftKey(int softKeyId) {
            formDelegate.onSoftKey(softKeyId);
        }
        
        @Override
        public boolean handleFeature(AppEvent event, int keyMode) {
            return formDelegate.handleFeature(event, keyMode);
        }
    
	private void setHelpIndices( boolean set ){
		
		// true gives the input-screen help indexes for keys 0-9, star and pound. false restores
		// the defaults.
		if (set){
			getScreenInfo().getControl(InputMode.KEY_0).setHelpIndex(3022);
			getScreenInfo().getControl(InputMode.KEY_1).setHelpIndex(3023);
			getScreenInfo().getControl(InputMode.KEY_2).setHelpIndex(3024);
			getScreenInfo().getControl(InputMode.KEY_3).setHelpIndex(3025);
			getScreenInfo().getControl(InputMode.KEY_4).setHelpIndex(3026);
			getScreenInfo().getControl(InputMode.KEY_5).setHelpIndex(3027);
			getScreenInfo().getControl(InputMode.KEY_6).setHelpIndex(3028);
			getScreenInfo().getControl(InputMode.KEY_7).setHelpIndex(3029);
			getScreenInfo().getControl(InputMode.KEY_8).setHelpIndex(3030);
			getScreenInfo().getControl(InputMode.KEY_9).setHelpIndex(3031);
			getScreenInfo().getControl(InputMode.KEY_POUND).setHelpIndex(3033);
			getScreenInfo().getControl(InputMode.KEY_STAR).setHelpIndex(3032);
		
		}
		else {
			getScreenInfo().getControl(InputMode.KEY_0).setHelpIndex(3000);
			getScreenInfo().getControl(InputMode.KEY_1).setHelpIndex(3001);
			getScreenInfo().getControl(InputMode.KEY_2).setHelpIndex(3002);
			getScreenInfo().getControl(InputMode.KEY_3).setHelpIndex(3003);
			getScreenInfo().getControl(InputMode.KEY_4).setHelpIndex(3004);
			getScreenInfo().getControl(InputMode.KEY_5).setHelpIndex(3005);
			getScreenInfo().getControl(InputMode.KEY_6).setHelpIndex(3006);
			getScreenInfo().getControl(InputMode.KEY_7).setHelpIndex(3007);
			getScreenInfo().getControl(InputMode.KEY_8).setHelpIndex(3008);
			getScreenInfo().getControl(InputMode.KEY_9).setHelpIndex(3009);
			getScreenInfo().getControl(InputMode.KEY_POUND).setHelpIndex(3011);
			getScreenInfo().getControl(InputMode.KEY_STAR).setHelpIndex(3010);

		}
	}
	
    /** {@inheritDoc} */
    @Override
    final void pause() {
        // Pausing restores the default key help, and stopApp sets the input-screen help again.
        setHelpIndices(false);
    }

    /** {@inheritDoc} */
    @Override
    final void stopApp() {
        setHelpIndices(true);
    }

	/**
	 * Constructs a new XmlInputScreen using the XsiRequestor, HttpClientResponse and 
     * XmlDisplayableObject specified by the parameters.
	 */
    XmlInputScreen(final XsiRequestor requestor,
                   final HttpClientResponse resp,
                   final XmlDisplayableObject xml) {
        super(requestor, resp, xml);
    }

    @Override
    public int kind() {
        return 7;
    }
}
