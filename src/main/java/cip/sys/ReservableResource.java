/*
 * Shares one resource among Reservations ranked by order. Reservations are kept in ascending
 * order, with ties placed after earlier entries. grantNext gives the resource to the first marked
 * reservation when nothing holds it; when that reservation precedes the holder, the holder is told
 * to stand down with setActive(false, false) but stays current until releaseOwner or cancel clears
 * it. Disabling drops the holder at once and enabling reruns the grant; onAcquired and onReleased
 * are subclass hooks for going from free to held and for a release that leaves the resource free.
 */
package cip.sys;

import java.util.Vector;

public class ReservableResource
{
	private final String name;
	private final Vector reservations;
	private Reservation current;
	/**
	 * Only keeps close from running twice until reopen clears it; reserve and addReservation do
	 * not check it.
	 */
	private boolean closed;
	private boolean enabled;

	public ReservableResource(String name, boolean enable)
	{
		this.reservations = new Vector();

		this.current = null;
		this.closed = false;
		this.enabled = false;
		
		this.name = name;
		this.enabled = enable;
	}

	public Reservation reserve(ReservationListener owner, int order)
	{
		Reservation result = new Reservation(this, owner, order);
		this.addReservation(result);
		return result;
	}

	public String getName()
	{
		return this.name;
	}
	
	public String toString()
	{
		return this.name;
	}
	
	public Reservation getCurrent()
	{
		return this.current;
	}
	
	public void setEnabled(boolean enabled)
	{
		if (this.enabled != enabled)
		{
			this.enabled = enabled;
			
			if (!enabled)
			{
				// Disabling takes the resource from the holder without calling onReleased.
				if (this.current != null)
				{
					this.current.setActive(false, false);
					this.current = null;
				}
			}
			else
			{
				this.grantNext(false);
			}
		}	
	}
	
	protected void onAcquired()
	{
		// Do nothing
	}

	protected void onReleased()
	{
		// Do nothing
	}
	
	void preempt(Reservation request, boolean canResume)
	{
		// A holder that cannot resume is deactivated with the second flag set; any other request
		// only reruns the grant.
		if (request.equals(this.current) && !canResume)
		{
			request.setActive(false, true);
		}
		else
		{
			this.grantNext(false);
		}
	}

	void releaseOwner(Reservation request)
	{
		if (request.equals(this.current))
		{
			this.current = null;
			this.grantNext(true);
		}
	}
	
	void cancel(Reservation request)
	{
		// removeReservation already reruns grantNext(false) while this request is still current;
		// the holder is then cleared and the grant rerun with released set, so onReleased fires if
		// no reservation takes over.
		this.removeReservation(request);
		
		if (request.equals(this.current))
		{
			this.current = null;
			this.grantNext(true);
		}
	}
	
	void reopen()
	{
		this.closed = false;
	}
	
	void close()
	{
		if (!this.closed)
		{
			this.closed = true;
			
			synchronized (this.reservations)
			{
				for (int irsv = this.reservations.size() - 1; irsv >= 0; irsv -= 1)
				{
					((Reservation)this.reservations.elementAt(irsv)).dispose();
				}
				
				this.reservations.removeAllElements();
			}
		}
	}
	
	void addReservation(Reservation request)
	{	
		synchronized (this.reservations)
		{
			int n = this.reservations.size();
			if (n != 0)
			{
				int i = n;
				// Walks back past entries with a larger order, so equal orders stay in arrival
				// order; e.g. orders [1,3,5] plus a new 3 stops at index 2, giving [1,3,3new,5].
				while (i > 0)
				{		
					Reservation r = (Reservation) this.reservations.elementAt(i - 1);
					if (request.getOrder() < r.getOrder())
					{
						i -= 1;
					}
					else
					{	
						break;
					}
				}
				
				this.reservations.insertElementAt(request, i);
			}
			else
			{
				this.reservations.addElement(request);
			}
		}

		// Only a marked reservation can win a grant, so unmarked ones are queued without
		// rescanning.
		if (request.isMarked())
		{
			this.grantNext(false);
		}
	}
	
	void removeReservation(Reservation request)
	{
		synchronized (this.reservations)
		{
			this.reservations.removeElement(request);
		}
		
		if (request.equals(this.current))
		{
			this.grantNext(false);
		}
	}
	
	void grantNext(boolean released)
	{
		Reservation next = null;
		
		synchronized (this.reservations)
		{
			int size = this.reservations.size();
		
			// Stops at the first marked candidate in order; later marked ones are never looked at,
			// so next stays null when that first one does not precede the current holder.
			for (int index = 0; index < size; ++index)
			{
				Reservation candidate = (Reservation)this.reservations.elementAt(index);
				
				if (!candidate.isMarked())
				{
					continue;
				}
				else if (this.current == null || candidate.precedes(this.current))
				{
					next = candidate;
				}
				
				break;
			}
			
			if (next != null && this.enabled)
			{
				if (this.current != null)
				{
					this.current.setActive(false, false);
				}
				else
				{
					Reservation previous = this.current;
					
					this.current = next;
					
					if (previous == null)
					{
						this.onAcquired();
					}
					
					next.setActive(true, false);
				}
			}
			else if (released)
			{
				// Reached with released set whenever no grant happened, including when the
				// resource is disabled.
				this.onReleased();
			}
		}
	}
}
