/*
 * Holds the SchoolApi passed in at construction and declares no other members or behavior.
 */
package app.login.routing

import api.client.SchoolApi

class LoginRouter(val api: SchoolApi) {
}
