/*
 * Holds a pair of float x and y values.
 */
package air.Vossnack.HarlingenBoeit;

class mPos{
	float x;
	float y;
}
