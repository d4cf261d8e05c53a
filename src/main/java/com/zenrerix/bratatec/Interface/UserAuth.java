/*
 * Three user operations, login, register and update, each receiving a Users object.
 */
package com.zenrerix.bratatec.Interface;

import com.zenrerix.bratatec.Model.Users;

public interface UserAuth {
    void doLogin(Users users);
    void doRegister(Users users);
    void doUpdateUser(Users users);
}
