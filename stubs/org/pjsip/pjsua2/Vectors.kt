// Stand-in for the pjsua2 binding's vector types: plain lists.
package org.pjsip.pjsua2

class StringVector : ArrayList<String>()

class CodecInfoVector2 : ArrayList<CodecInfo>()

class AuthCredInfoVector : ArrayList<AuthCredInfo>()

class CallMediaInfoVector : ArrayList<CallMediaInfo>()

class ToneDescVector : ArrayList<ToneDesc>()

class ToneDigitVector : ArrayList<ToneDigit>()
