/*
 * Holds a ChatApi instance and exposes it as a public property.
 */
package app.chat.data

class ChatService(val api: ChatApi)
