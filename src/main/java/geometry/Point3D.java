/*
 * Mutable 3D point adding z to Point2D's x and y. Translations go through set, so a subclass
 * overriding set sees every translate. Each rotate method turns the point about an axis through
 * pivot rp by rotating the other two coordinates in their plane, writing into a per-instance
 * scratch array instead of allocating one per call.
 */
package geometry;

public class Point3D extends Point2D {
	
	private static Point3D ORIGIN = new Point3D(0, 0, 0);
	
	private final double[] rotatedXY = new double[2];
	private final double[] rotatedXZ = new double[2];
	private final double[] rotatedYZ = new double[2];
	
	public float z;
	
	public Point3D() {
		this(0, 0, 0);
	}
	
	public Point3D(float x, float y, float z) {
		super(x, y);
		this.z = z;
	}
	
	/**
	 * Rotates (x, y) counterclockwise by angle radians into out; e.g. (1, 0) at pi/2 gives about
	 * (0, 1).
	 */
	private void rotate2D(double x, double y, double angle, double[] out) {
		out[0] = x * Math.cos(angle) - y * Math.sin(angle);
		out[1] = x * Math.sin(angle) + y * Math.cos(angle);
	}
	
	public void translate(float x, float y, float z) {
		set(this.x + x, this.y + y, this.z + z);
	}
	
	public void translateBy(Point3D v) {
		translate(v.x, v.y, v.z);
	}
	
	public void rotateXDegrees(double angle, Point3D rp) {
		rotateX(Math.toRadians(angle), rp);
	}
	
	public void rotateYDegrees(double angle, Point3D rp) {
		rotateY(Math.toRadians(angle), rp);
	}
	
	public void rotateZDegrees(double angle, Point3D rp) {
		rotateZ(Math.toRadians(angle), rp);
	}
	
	/**
	 * Works on offsets from rp and adds rp back afterwards, so rp itself stays fixed; results
	 * narrow from double to float.
	 */
	public void rotateX(double angle, Point3D rp) {
		rotate2D(this.y - rp.y, this.z - rp.z, angle, rotatedYZ);
		
		this.y = (float) (rotatedYZ[0] + rp.y);
		this.z = (float) (rotatedYZ[1] + rp.z);
	}
	
	public void rotateY(double angle, Point3D rp) {
		rotate2D(this.x - rp.x, this.z - rp.z, angle, rotatedXZ);
		
		this.x = (float) (rotatedXZ[0] + rp.x);
		this.z = (float) (rotatedXZ[1] + rp.z);
	}
	
	public void rotateZ(double angle, Point3D rp) {
		rotate2D(this.x - rp.x, this.y - rp.y, angle, rotatedXY);
		
		this.x = (float) (rotatedXY[0] + rp.x);
		this.y = (float) (rotatedXY[1] + rp.y);
	}
	
	public void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
	
	@Override
	public String toString() {
		return "[" + this.x + ", " + this.y + ", " + this.z + "]";
	}

}
