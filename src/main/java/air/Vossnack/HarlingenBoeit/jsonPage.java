/*
 * Gson target that holds the fetched JSON array as the items list.
 */
package air.Vossnack.HarlingenBoeit;

import java.util.List;

public class jsonPage {
   List<Item> items;
}
