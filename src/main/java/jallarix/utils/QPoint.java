/*
 * Mutable integer point with in-place set, negate and offset; equality compares both coordinates,
 * and hashCode folds them as 31 * x + y, so equal points hash alike, e.g. (1, 2) gives 33.
 */
package jallarix.utils;

public final class QPoint
{
	public int x;
	public int y;

	public QPoint()
	{
		this.x = 0;
		this.y = 0;
	}
	
	public QPoint(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
	
	public QPoint(QPoint p)
	{
		this.x = p.x;
		this.y = p.y;
	}
	
	public void set(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public void negate()
	{
		this.x = -this.x;
		this.y = -this.y;
	}

	public void offset(int dx, int dy)
	{
		this.x += dx;
		this.y += dy;
	}

	/**
	 * Compares against raw coordinates without building a second QPoint.
	 */
	public boolean equals(int x, int y)
	{
		boolean r = false;
		if (this.x == x && this.y == y)
		{
			r = true;
		}
		
		return r;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		boolean r = false;
		if (obj instanceof QPoint)
		{
			QPoint temp = (QPoint)obj;
			if (x == temp.x && y == temp.y)
			{
				r = true;
			}
		}
		
		return r;
	}

	@Override
	public int hashCode()
	{
		return 31 * x + y;
	}
};
