package geometry;

/** 
 * A triangle is a type of polygon with 3 vertices that
 * is flat.
 */
public class Triangle {
	
	private Point3D v0;
	private Point3D v1;
	private Point3D v2;
	
	private Vector3 normal;

	public Triangle(Point3D v0, Point3D v1, Point3D v2) {
		this.v0 = v0;
		this.v1 = v1;
		this.v2 = v2;
		
		this.normal = Vector3.normal(v0, v1, v2);
	}
	
	/**
	 * Sign of the 2D cross product: 1 for counter-clockwise, -1 for clockwise, 0 when collinear.
	 */
	private int orientation(Point2D p, Point2D q, Point2D r) {
		float val = (q.x - p.x) * (r.y - p.y) -
				(r.x - p.x) * (q.y - p.y);
		
		return (int) Math.signum(val);
	}
	
	public boolean contains(Point3D point) {
		// Projecting along the normal's largest axis keeps the projected triangle from collapsing
		// to a line.
		int s = normal.dominantAxis();
		
		Point2D a = new Point2D(v0, s);
		Point2D b = new Point2D(v1, s);
		Point2D c = new Point2D(v2, s);
		Point2D p = new Point2D(point, s);
		
		// Inside when the point lies on the same side of all three edges
		return (orientation(a, b, p) == orientation(b, c, p))
				&& (orientation(a, b, p) == orientation(c, a, p));
	}
	
	public Plane toPlane() {
		return new Plane(v0, v1, v2);
	}

}
