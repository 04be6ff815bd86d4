package cip.push;

import cip.sys.ComponentFamily;
import cip.sys.Message;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * Queued {@link PushUriHandler}: a push channel given this listener posts each pushed URI to
 * the owner's queue, where a {@link UriSink} hands it to the owner.
 */
public final class UriListener extends MessageSource implements PushUriHandler, cip.sys.ConfigSubsystem
{
	/** The family of queued push listeners. */
	public static final ComponentFamily FAMILY = new ComponentFamily()
	{
		@Override
		public short getId()
		{
			return (short) 0x0f10;
		}

		@Override
		public MessageSource create( MessageSink sink )
		{
			return new UriListener( sink );
		}
	};

	static final short ID_URI = 0;
	static final short ID_URI_WITH_CODE = 1;

	UriListener( MessageSink sink )
	{
		super( sink );
	}

	@Override
	public void handleUri( String uri, PushRequest request )
	{
		getSink().sinkMessage( new Message( FAMILY, this, ID_URI, uri, request ) );
	}

	@Override
	public void handleUriWithCode( String uri, int priority, PushRequest request )
	{
		getSink().sinkMessage( new Message( FAMILY, this, ID_URI_WITH_CODE, uri, request, Integer.valueOf( priority ) ) );
	}
}
