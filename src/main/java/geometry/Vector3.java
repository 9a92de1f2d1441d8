/*
 * Vector extending Point3D that keeps its Euclidean length in a field, recomputed by the
 * three-float constructor and by set.
 */
package geometry;

public class Vector3 extends Point3D {
	
	private static Vector3 ZERO = new Vector3(0, 0, 0);
	
	private float cachedX;
	private float cachedY;
	private float cachedZ;
	protected float length;

	public Vector3(float x, float y, float z) {
		super(x, y, z);
		cacheComponents();
	}
	
	public Vector3(Point3D p0, Point3D p1) {
		super(p1.x - p0.x, p1.y - p0.y, p1.z - p0.z);
	}
	
	/**
	 * Cross product of edges p0->p1 and p0->p2, so the result's direction follows the winding
	 * order; e.g. (0,0,0), (1,0,0), (0,1,0) gives (0, 0, 1).
	 */
	public static Vector3 normal(Point3D p0, Point3D p1, Point3D p2) {
		Vector3 v0 = new Vector3(p0, p1);
		Vector3 v1 = new Vector3(p0, p2);
		
		return v0.cross(v1);
	}
	
	private void cacheComponents() {
		cachedX = x;
		cachedY = y;
		cachedZ = z;
		
		this.length = (float) Math.sqrt(x * x + y * y + z * z);
	}
	
	/**
	 * Overrides Point3D.set, so translate on a Vector3 also refreshes length.
	 */
	@Override
	public void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
		
		cacheComponents();
	}
	
	public Vector3 cross(Vector3 v) {
		return new Vector3(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x);
	}
	
	public float dot(Vector3 v) {
		return (x * v.x + y * v.y + z * v.z);
	}
	
	/** Computes the dominant axis of the vector. */
	public int dominantAxis() {
		// Ties resolve toward x, and toward z when y ties z, e.g. (1,1,0) gives 0 and (0,1,1) gives 2.
		return (Math.abs(y) > Math.abs(x) && Math.abs(y) > (Math.abs(z))) ? 1 :
			(Math.abs(z) >= Math.abs(y) && Math.abs(z) > Math.abs(x)) ? 2 : 0;
	}
	
}
