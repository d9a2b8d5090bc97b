/*
 * Removes one of the user's pets with a DELETE on the pet's path. Unlike the other delete requests
 * here, the reply is typed as a PetBean rather than Void.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

public class DeleteUserPet extends ApiRequest<PetBean> {
    private int petId;

    public DeleteUserPet(int petId) {
        this.petId = petId;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/user_pets/" + petId;
        params.method = RequestMethod.DELETE;
    }
}
