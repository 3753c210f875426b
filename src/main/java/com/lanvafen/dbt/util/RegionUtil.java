/*
 * Builds a province → city → county tree from a flat map of region codes to names. Codes are
 * sorted by suffix: one ending in "0000" is a province, one ending in "00" is a city, and any
 * other is a county. Parent codes come from the first two or four characters of the code. Copying
 * into a TreeMap walks codes in ascending order, so parents normally come before their children.
 * Two hash maps index the provinces and cities already made, so each is created and attached only
 * once.
 */
package com.lanvafen.dbt.util;

import com.lanvafen.dbt.bean.City;
import com.lanvafen.dbt.bean.Country;
import com.lanvafen.dbt.bean.Province;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class RegionUtil
{
  public static List<Province> toTree(Map<String, String> regions)
  {
    // Provinces are listed in the order they are first created, which follows the sorted code
    // order.
    List<Province> provinces = new ArrayList();
    Map<String, String> sortedRegions = new TreeMap(regions);
    if (sortedRegions == null) {
      return provinces;
    }
    Map<String, Province> provinceMap = new HashMap();
    Map<String, City> cityMap = new HashMap();
    for (Map.Entry<String, String> region : sortedRegions.entrySet())
    {
      String id = region.getKey();
      String name = region.getValue();
      if (id.endsWith("0000"))
      {
        if (!provinceMap.containsKey(id))
        {
          Province province = new Province();
          province.setId(id);
          province.setName(name);
          provinceMap.put(id, province);
          
          provinces.add(province);
        }
      }
      else if (id.endsWith("00"))
      {
        // A city code must have at least two characters; its province is its first two characters
        // plus "0000".
        String provinceId = id.substring(0, 2) + "0000";
        Province province;
        if (provinceMap.containsKey(provinceId))
        {
          province = provinceMap.get(provinceId);
        }
        else
        {
          province = new Province();
          province.setId(provinceId);
          // If the parent code is absent from the input, TreeMap.get returns null and the
          // placeholder province has a null name.
          province.setName(sortedRegions.get(provinceId));
          provinceMap.put(provinceId, province);
          
          provinces.add(province);
        }
        if (!cityMap.containsKey(id))
        {
          City city = new City();
          city.setId(id);
          city.setName(sortedRegions.get(id));
          cityMap.put(id, city);
          
          province.getChild().add(city);
        }
      }
      else
      {
        // Example: "110105" yields province "110000" and city "110100". County codes need at least
        // four characters, or substring throws.
        String provinceId = id.substring(0, 2) + "0000";
        String cityId = id.substring(0, 4) + "00";
        Province province;
        if (provinceMap.containsKey(provinceId))
        {
          province = provinceMap.get(provinceId);
        }
        else
        {
          province = new Province();
          province.setId(provinceId);
          province.setName(sortedRegions.get(provinceId));
          provinceMap.put(provinceId, province);
          
          provinces.add(province);
        }
        City city;
        if (cityMap.containsKey(cityId))
        {
          city = cityMap.get(cityId);
        }
        else
        {
          city = new City();
          city.setId(cityId);
          city.setName(sortedRegions.get(cityId));
          cityMap.put(cityId, city);
          
          province.getChild().add(city);
        }
        // Counties are never deduplicated; the map keys are unique, so each code is added once.
        Country county = new Country();
        county.setId(id);
        county.setName(name);
        
        city.getChild().add(county);
      }
    }
    return provinces;
  }
}
