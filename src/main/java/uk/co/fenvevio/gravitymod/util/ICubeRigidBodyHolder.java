/*
 * Lets an object hold, read and replace a CubeRigidBody.
 */
package uk.co.fenvevio.gravitymod.util;

public interface ICubeRigidBodyHolder {

    CubeRigidBody gravitymod$getCubeBody();

    void gravitymod$setCubeBody(final CubeRigidBody body);

}
