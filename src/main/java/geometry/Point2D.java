package geometry;

public class Point2D {
	
	public float x;
	public float y;
	
	public Point2D(float x, float y) {
		this.x = x;
		this.y = y;
	}
	
	/** Projects the point by dropping the axis given by s (0 = x, 1 = y, otherwise z). */
	public Point2D(Point3D v, int s) {
		// Any s other than 0 or 1 drops z, so out-of-range values behave like 2.
		switch (s) {
		case 0:
			this.x = v.y;
			this.y = v.z;
			break;
		case 1:
			this.x = v.x;
			this.y = v.z;
			break;
		default:
			this.x = v.x;
			this.y = v.y;
			break;
		}
	}

}
