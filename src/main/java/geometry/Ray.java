/*
 * Ray as an origin point plus a direction vector, evaluated at a parameter t as origin + t *
 * direction.
 */
package geometry;

public class Ray {
	
	private static Ray DEFAULT = new Ray(new Point3D(0, 0, 0), new Vector3(0, 0, 0));
	
	private Point3D origin;
	private Vector3 direction;
	
	public Ray(float x, float y, float z) {
		this.origin = new Point3D(0, 0, 0);
		this.direction = new Vector3(x, y, z);
	}
	
	public Ray(Point3D origin, Vector3 direction) {
		this.origin = origin;
		this.direction = direction;
	}
	
	@Override
	public Ray clone() {
		return new Ray(origin, direction);
	}
	
	public Point3D getOrigin() {
		return origin;
	}
	
	/**
	 * Scales direction by t, then shifts by origin; e.g. origin (1, 0, 0), direction (0, 2, 0) and
	 * t = 3 give (1, 6, 0).
	 */
	public Point3D pointAt(float t) {
		Point3D p = new Point3D(direction.x * t, direction.y * t, direction.z * t);
		p.translateBy(origin);
		
		return p;
	}
	
	public Vector3 getDirection() {
		return direction;
	}
	
	public void setDirection(float x, float y, float z) {
		direction.set(x, y, z);
	}

}
