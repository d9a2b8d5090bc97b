/*
 * Describes a parameterless GET to the food-stock nutrition selection endpoint, whose result type
 * is NutritionFoodListRsp through the Protocol type argument.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.NutritionFoodListRsp;

public class ProStockNutritionList extends Protocol<NutritionFoodListRsp> {
    @Override
    public void config(ProtocolConfig conf) {
        conf.api = "/api/sgr/food_stocks/select_nutritions";
        conf.requestMethod = RequestMethod.GET;
    }
}
