package geometry;

public class Plane {
	
	private static Plane DEFAULT = new Plane(new Point3D(0, 0, 0), new Vector3(0, 0, 0));
	
	private Point3D origin;
	private Vector3 normal;
	private float distance;
	
	public Plane(Point3D v0, Point3D v1, Point3D v2) {
		this(v0, Vector3.normal(v0, v1, v2));
	}
	
	public Plane(Point3D origin, Vector3 normal) {
		this.origin = origin;
		this.normal = normal;
		
		// Plane equation n·p + d = 0; d is stored so that points on the plane give zero, e.g.
		// origin (0,0,2), normal (0,0,1) gives d = -2.
		this.distance = -(origin.x * normal.x + origin.y * normal.y + origin.z * normal.z);
	}
	
	/** Returns the ray parameter of the hit point, or -1 when the ray is nearly parallel to the plane. */
	public float intersect(Ray ray) {
		float denominator = ray.getDirection().dot(normal);
		
		// Denominators at or below 0.01 in magnitude are treated as parallel, so the threshold
		// scales with the direction and normal lengths.
		if (Math.abs(denominator) > 0.01f) {
			Point3D origin = ray.getOrigin();
			float numerator = origin.x * normal.x + origin.y * normal.y +
					origin.z * normal.z + distance;
			
			// Solves n·(o + t·dir) + d = 0 for t; a negative t means the plane is behind the ray
			// origin.
			return -numerator / denominator;
		}
		
		return -1;
	}

}
